// Stand-in for cn.sharesdk.framework.PlatformDb (ShareSDK): the account a platform signed in with.
package cn.sharesdk.framework;

public class PlatformDb {
    String userId;
    String userName;
    String userIcon;
    String token;
    long expiresTime;

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public String getToken() {
        return token;
    }

    /** When the token expires, in ms since the epoch; 0 when not signed in. */
    public long getExpiresTime() {
        return expiresTime;
    }
}
