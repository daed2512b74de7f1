// Stand-in for com.geetest.sdk.DeviceProfile, the captcha SDK's device profile: the online service
// that would read it is not reproduced, so there is nothing to configure.
package com.geetest.sdk;

public class DeviceProfile {
    public Object primaryConfig() {
        return null;
    }

    public Object secondaryConfig() {
        return null;
    }
}
