// Stand-in for cn.sharesdk.framework.PlatformActionListener (ShareSDK, not served by a registry):
// the outcome of a platform action (Platform.ACTION_*).
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {
    void onComplete(Platform platform, int action, HashMap<String, Object> res);

    void onError(Platform platform, int action, Throwable throwable);

    void onCancel(Platform platform, int action);
}
