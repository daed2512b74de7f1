/*
 * Gson-mapped envelope for v2 responses: an integer status, a message, and a data payload of
 * whatever type the Retrofit method declares.
 */
package com.alletra.kiinii.common.api.v2;

import com.google.gson.annotations.SerializedName;

public class ApiResponse<T> {
    @SerializedName("status")
    public int status;

    @SerializedName("msg")
    public String msg;

    @SerializedName("data")
    public T data;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
