// Stand-in for com.mob.MobSDK (not served by a registry): takes the user's answer to the privacy
// policy and reports completion; nothing is kept or sent anywhere.
package com.mob;

public class MobSDK {

    public static void submitPolicyGrantResult(boolean granted, OperationCallback<Void> callback) {
        if (callback != null) {
            callback.onComplete(null);
        }
    }
}
