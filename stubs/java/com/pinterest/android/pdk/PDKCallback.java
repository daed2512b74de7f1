// Stand-in for com.pinterest.android.pdk.PDKCallback (Pinterest PDK): the outcome of a PDKClient
// call; subclasses override what they need.
package com.pinterest.android.pdk;

import org.json.JSONObject;

public class PDKCallback {

    public void onSuccess(PDKResponse response) {
    }

    public void onSuccess(JSONObject response) {
    }

    public void onFailure(PDKException exception) {
    }
}
