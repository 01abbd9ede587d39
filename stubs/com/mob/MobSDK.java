// Stand-in for MobSDK (MobTech): records the privacy-policy grant and answers the callback.
package com.mob;

public class MobSDK {
    private static Boolean policyGranted;

    public static void submitPolicyGrantResult(boolean granted, OperationCallback<Void> callback) {
        policyGranted = granted;
        if (callback != null) {
            callback.onComplete(null);
        }
    }

    public static Boolean getPolicyGranted() {
        return policyGranted;
    }
}
