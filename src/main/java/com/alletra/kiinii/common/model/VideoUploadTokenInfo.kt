/*
 * Carries upload token data that Gson reads from five JSON string fields; being Serializable, it
 * can be written out whole.
 */
package com.alletra.kiinii.common.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class VideoUploadTokenInfo(
	@SerializedName("appkey") val appkey: String,
	@SerializedName("accid") val accid: String,
	@SerializedName("token") val token: String,
	@SerializedName("name") val name: String,
	@SerializedName("props") val props: String
): Serializable
