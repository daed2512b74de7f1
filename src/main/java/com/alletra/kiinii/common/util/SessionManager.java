/*
 * Holds the signed-in user and VIP status in static fields backed by JSON strings stored under
 * "user" and "vip_status" through PrefsUtils. getUserId and getUserToken reload from storage when
 * the user is null, while getCurrentUser, getVipStatus, isLoggedIn and isVip read the fields as
 * they are, so they report nothing until restoreSession or a setter has run. logout clears memory,
 * stored preferences, caches, the API holders and push state.
 */
package com.alletra.kiinii.common.util;

import android.content.Context;

import com.alletra.kiinii.cache.CacheManager;
import com.alletra.kiinii.common.api.v2.AccountApi;
import com.alletra.kiinii.common.api.v2.MarketApi;
import com.alletra.kiinii.common.api.v2.UploadApi;
import com.alletra.kiinii.common.app.SogokeApp;
import com.alletra.kiinii.common.model.User;
import com.alletra.kiinii.common.model.VipStatus;
import com.alletra.kiinii.common.push.PushDelegate;
import com.alletra.kiinii.video.api.VideoApiHolder;

/**
 * 会话管理
 */
public class SessionManager {

    private static User currentUser;
    private static VipStatus vipStatus;

    public static User getCurrentUser() {
        return currentUser;
    }

    public static String getUserId(Context context) {
        if (currentUser == null) {
            restoreSession(context);
        }
        return currentUser != null ? currentUser.getId() : "";
    }

    public static String getUserId() {
        return getUserId(SogokeApp.getInstance());
    }

    public static String getUserToken() {
        return getUserToken(SogokeApp.getInstance());
    }

    public static String getUserToken(Context context) {
        if (currentUser == null) {
            restoreSession(context);
        }
        if(currentUser != null) {
            return currentUser.getToken();
        }
        return "";
    }

    public static VipStatus getVipStatus() {
        return vipStatus;
    }

    /**
     * Needs a non-blank token, not just a user object.
     */
    public static boolean isLoggedIn() {
        return currentUser != null && StringUtils.isNotBlank(currentUser.getToken());
    }

    /**
     * Requires a login first, so a stored VIP status alone does not count.
     */
    public static boolean isVip() {
        return isLoggedIn() && vipStatus != null && vipStatus.getEffective();
    }

    public static void logout(Context context) {
        currentUser = null;
        vipStatus = null;
        PrefsUtils.clear(context);

        // 清除缓存
        clearCaches();

        MarketApi.reset();
        AccountApi.reset();
        UploadApi.reset();
        VideoApiHolder.reset();

        PushDelegate.clearNotifications(context);
        PushDelegate.deleteAlias(context);
    }

    public static void restoreSession(Context context) {
        if (context == null) return;
        String userJson = PrefsUtils.getStringOrDefault(context, "user", "");
        // A blank stored string leaves the current field unchanged instead of setting it to null.
        if (StringUtils.isNotBlank(userJson)) {
            currentUser = GsonUtils.fromJson(userJson, User.class);
        }

        String vipStatusJson = PrefsUtils.getStringOrDefault(context, "vip_status", "");
        if (StringUtils.isNotBlank(vipStatusJson)) {
            vipStatus = GsonUtils.fromJson(vipStatusJson, VipStatus.class);
        }
    }

    private static void clearCaches() {
        CacheManager.clearAllCaches();
    }

    /**
     * A null user clears only the field and keeps the stored JSON, so the next getUserId call
     * restores that user.
     */
    public static void setCurrentUser(Context context, User user) {
        currentUser = user;
        if (user != null)
            PrefsUtils.putString(context, "user", GsonUtils.toJson(currentUser));
    }

    public static void setVipStatus(Context context, VipStatus vipStatus) {
        // A null context returns before the field changes. A null status is stored as "", because
        // GsonUtils.toJson returns "" for null, and restoreSession then skips it.
        if (context == null) return;
        SessionManager.vipStatus = vipStatus;
        PrefsUtils.putString(context, "vip_status", GsonUtils.toJson(vipStatus));
    }
}
