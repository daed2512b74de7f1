/*
 * Opens screens for deep-link URIs with the scheme "com.sogoke.shouzuo". route switches on the
 * host, then checks the path or a query parameter, and opens a screen through ActivityRouter or,
 * when the context is SgkMainActivity, changes its current page. The hosts add, home and shopping
 * first pass checkLogin, which sends a logged-out user to login and skips the target. A null URI,
 * another scheme, a missing host or an unknown host does nothing.
 */
package com.alletra.kiinii.common.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alletra.kiinii.common.activity.SgkMainActivity;

public class UriRouter {
    /**
     * Returns true only when SessionManager reports a login; otherwise it opens the login screen
     * as a side effect and returns false.
     */
    private static boolean checkLogin(Context context) {
        if (!SessionManager.isLoggedIn()) {
            ActivityRouter.openLoginByLoginType(context, true);
            return false;
        }
        return true;
    }

    public static void route(Context context, Uri uri) {
        // The scheme compare ignores case, but the host switch is case-sensitive; the null check
        // matters because a switch on a null String throws NullPointerException.
        if (uri != null && "com.sogoke.shouzuo".equalsIgnoreCase(uri.getScheme()) && uri.getHost() != null) {
            switch (uri.getHost()) {
                case "discover":
                    // Any path other than "/interviews", including none, switches to page 1, and
                    // only when routed from SgkMainActivity; from any other context nothing
                    // happens.
                    if ("/interviews".equals(uri.getPath())) {
                        ActivityRouter.openDesignerInterviews(context);
                    } else {
                        // 发现主页，切换到对应页面
                        if (context instanceof SgkMainActivity) {
                            ((SgkMainActivity) context).setCurrentPage(1);
                        }
                    }

                    break;
                case "market":
                    // 商店
                    if ("/subject".equals(uri.getPath())) {
                        // 商场。
                        String id = uri.getQueryParameter("pk");
                        // The pk must be non-empty and all digits: "?pk=15" opens subject 15,
                        // while "?pk=abc" or a missing pk falls through to page 2.
                        if (!TextUtils.isEmpty(id) && StringUtils.isAllDigits(id)) {
                            // 跳转到对应的商城路径。
                            ActivityRouter.openSubjectDetail(context, Integer.parseInt(id));
                            // This break skips the switch to page 2 below.
                            break;
                        }
                    }

                    if (context instanceof SgkMainActivity) {
                        ((SgkMainActivity) context).setCurrentPage(2);
                    }
                    break;
                case "course":
                    // Only "/tutorials" acts, switching to page 3 from SgkMainActivity; other
                    // paths do nothing.
                    if ("/tutorials".equals(uri.getPath())) {
                        if (context instanceof SgkMainActivity) {
                            ((SgkMainActivity) context).setCurrentPage(3);
                        }
                    }
                    break;
                case "add":
                    // 发布
                    // 登录
                    if (!checkLogin(context)) {
                        break;
                    }

                    if ("/buzz".equals(uri.getPath())) {
                        // 跳转到发布圈子
                        ActivityRouter.openPublishBroadcast(context);
                    }
                    break;
                case "home":
                    if (!checkLogin(context)) {
                        break;
                    }

                    // 消息
                    if ("/conversations".equals(uri.getPath())) {
                        // 判断是否有传递用户id
                        String toUser = uri.getQueryParameter("toUser");
                        // Only whether toUser is empty decides the screen; the value itself is not
                        // passed to either call.
                        if (!TextUtils.isEmpty(toUser)) {
                            ActivityRouter.openNoticeMessagesDefault(context);
                        } else {
                            ActivityRouter.openNoticeMessages(context);
                        }

                    } else if ("/friends".equals(uri.getPath())) {
                        // 好友页面
                        ActivityRouter.openFriends(context);
                    } else if ("/collections".equals(uri.getPath())) {
                        // 收藏页面
                        ActivityRouter.openWishLists(context);
                    }
                    break;
                case "search":

                    String q = uri.getQueryParameter("q");
                    if (TextUtils.isEmpty(q)) {
                        //  默认，空
                        ActivityRouter.openSearchPage(context);
                    } else {
                        ActivityRouter.openSearchPage(context);
                    }
                    break;
                case "shopping":
                    if (!checkLogin(context)) {
                        break;
                    }

                    // Cart and checkout paths open type 52 and stop. Every other path ends at
                    // openManageShopOrders.
                    if ("/carts".equals(uri.getPath()) || "/carts/checkout".equals(uri.getPath())) {
                        // Both cart paths open the same screen with type 52.
                        ActivityRouter.openShoppingWithType(context, 52);
                        break;
                    } else if ("/orders".equals(uri.getPath())) {
                        ActivityRouter.openManageShopOrders(context);
                        break;
                    }
                    ActivityRouter.openManageShopOrders(context);
                    break;
                case "r":
                    // This host reads "id", while the post hosts below read "raw_id".
                    String id = uri.getQueryParameter("id");
                    if (!TextUtils.isEmpty(id)) {
                        ActivityRouter.openPersonalPageWithData(context, id);
                    }
                    break;
                case "creation":
                    String creationId = uri.getQueryParameter("raw_id");
                    if (!TextUtils.isEmpty(creationId)) {
                        // Each post host differs only in the type number it passes; for example,
                        // host blog with raw_id 7 calls openPostPage(context, 21, "7"), and the id
                        // stays a String, unlike pk above, while an empty or missing raw_id opens
                        // nothing.
                        ActivityRouter.openPostPage(context, 24, creationId);
                    }
                    break;
                case "blog":
                    String blogId = uri.getQueryParameter("raw_id");
                    if (!TextUtils.isEmpty(blogId)) {
                        ActivityRouter.openPostPage(context, 21, blogId);
                    }
                    break;
                case "buzz":
                    String buzzId = uri.getQueryParameter("raw_id");
                    if (!TextUtils.isEmpty(buzzId)) {
                        ActivityRouter.openPostPage(context, 23, buzzId);
                    }
                    break;
                case "tutorial":
                    String tutorialId = uri.getQueryParameter("raw_id");
                    if (!TextUtils.isEmpty(tutorialId)) {
                        ActivityRouter.openPostPage(context, 18, tutorialId);
                    }
                    break;
                case "wishlist":
                    String wishId = uri.getQueryParameter("raw_id");
                    if (!TextUtils.isEmpty(wishId)) {
                        ActivityRouter.openPostPage(context, 25, wishId);
                    }
                    break;
                case "topic":
                    String topicId = uri.getQueryParameter("raw_id");
                    if (!TextUtils.isEmpty(topicId)) {
                        ActivityRouter.openPostPage(context, 22, topicId);
                    }
                    break;
                case "accounts":
                    // Settings opens without any login check; every other accounts path opens
                    // login, even for a user who is already logged in.
                    if ("/settings".equals(uri.getPath())) {
                        ActivityRouter.openSettings(context);
                    } else {
                        // 跳转到登录
                        ActivityRouter.openLoginByLoginType(context, true);
                    }
                    break;
                case "goods":
                    String goodsId = uri.getQueryParameter("raw_id");
                    // Goods open through openMarketWithData, not openPostPage like the other
                    // raw_id hosts.
                    if (!TextUtils.isEmpty(goodsId)) {
                        // 跳转到商品介绍页面
                        ActivityRouter.openMarketWithData(context, goodsId);
                    }
                    break;
                case "videoclass":
                    String videoclassId = uri.getQueryParameter("raw_id");
                    if (!TextUtils.isEmpty(videoclassId)) {
                        ActivityRouter.openPostPage(context, 98, videoclassId);
                    }
                    break;
                // Host link uses type 51; an empty or missing raw_id does nothing.
                case "link":
                    String linkId = uri.getQueryParameter("raw_id");
                    if (!TextUtils.isEmpty(linkId)) {
                        ActivityRouter.openPostPage(context, 51, linkId);
                    }
                    break;
            }
        }
    }
}
