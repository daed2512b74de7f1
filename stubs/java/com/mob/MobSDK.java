// Stand-in for com.mob.MobSDK (not served by a registry): keeps whether the user granted the
// privacy policy; nothing is sent anywhere.
package com.mob;

public class MobSDK {

    private static boolean policyGranted;

    public static void submitPolicyGrantResult(boolean granted, OperationCallback<Void> callback) {
        policyGranted = granted;
        if (callback != null) {
            callback.onComplete(null);
        }
    }
}
