// Stand-in for cn.sharesdk.twitter.Twitter (ShareSDK, not served by a registry): see cn.sharesdk.framework.Platform.
package cn.sharesdk.twitter;

import cn.sharesdk.framework.Platform;

public class Twitter extends Platform {
    public static final String NAME = "Twitter";

    public Twitter() {
        super(NAME);
    }
}
