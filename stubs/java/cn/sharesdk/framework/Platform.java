// Stand-in for cn.sharesdk.framework.Platform (ShareSDK, not served by a registry). A plain
// stand-in that talks to no platform: authorize() signs in with the one account this stand-in
// holds for the platform (id "<NAME>_user", name "<NAME> user", an icon under the backend's
// /media/sns/, a token "<NAME>_token", valid 90 days) and reports ACTION_AUTHORIZING with it;
// share() completes (ACTION_SHARE) without sending anything off the machine. Listeners are
// called on the main thread. The last ShareParams a platform was handed stay on it
// (getLastShareParams), for tests to read; nothing else keeps them.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Platform {

    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    private static final long TOKEN_LIFETIME_MS = 90L * 24 * 60 * 60 * 1000;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private PlatformActionListener listener;
    private ShareParams lastShareParams;

    protected Platform(String name) {
        this.name = name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** true turns off signing in through the platform's own app (the stand-in has none). */
    public void SSOSetting(boolean disabled) {
    }

    public boolean isAuthValid() {
        return db.token != null && db.expiresTime > System.currentTimeMillis();
    }

    public void authorize() {
        db.userId = name + "_user";
        db.userName = name + " user";
        db.userIcon = System.getProperty("kiinii.api.base", "https://www.craftshare.example") + "/media/sns/" + name + ".png";
        db.token = name + "_token";
        db.expiresTime = System.currentTimeMillis() + TOKEN_LIFETIME_MS;
        HashMap<String, Object> res = new HashMap<>();
        res.put("id", db.userId);
        res.put("nickname", db.userName);
        res.put("icon", db.userIcon);
        complete(ACTION_AUTHORIZING, res);
    }

    public void share(ShareParams params) {
        lastShareParams = params;
        complete(ACTION_SHARE, new HashMap<String, Object>(params.values));
    }

    /** What the last share() was handed, or null. */
    public ShareParams getLastShareParams() {
        return lastShareParams;
    }

    /** Signs out: forgets the account. */
    public void removeAccount(boolean removeCookie) {
        db.userId = null;
        db.userName = null;
        db.userIcon = null;
        db.token = null;
        db.expiresTime = 0;
    }

    private void complete(final int action, final HashMap<String, Object> res) {
        final PlatformActionListener l = listener;
        if (l == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                l.onComplete(Platform.this, action, res);
            }
        });
    }

    /** What to share. */
    public static class ShareParams {
        final HashMap<String, Object> values = new HashMap<>();

        public void setText(String text) {
            values.put("text", text);
        }

        public void setTitle(String title) {
            values.put("title", title);
        }

        public void setTitleUrl(String titleUrl) {
            values.put("titleUrl", titleUrl);
        }

        public void setUrl(String url) {
            values.put("url", url);
        }

        public void setImageUrl(String imageUrl) {
            values.put("imageUrl", imageUrl);
        }

        public void setSite(String site) {
            values.put("site", site);
        }

        public void setSiteUrl(String siteUrl) {
            values.put("siteUrl", siteUrl);
        }

        public void setShareType(int shareType) {
            values.put("shareType", shareType);
        }

        public String getTitle() {
            return (String) values.get("title");
        }

        public String getUrl() {
            return (String) values.get("url");
        }

        public String getImageUrl() {
            return (String) values.get("imageUrl");
        }
    }
}
