/*
 * Routes the app between screens. Most static methods build an explicit Intent for a target
 * activity, tag it with an integer "type" code (sometimes with a "data" extra and other keys), and
 * start it from the given Context; the target reads the code to decide what to show. A few methods
 * open outside views through ACTION_VIEW URIs and swallow any start failure. Static state is
 * shared across calls: a list of live BaseActivity instances kept by pushActivity, popActivity and
 * finishAllActivities, and a flag recording whether the X5 web core finished initializing. Extras
 * travel in three forms: top-level extras, a Bundle nested under "data", or objects turned into
 * JSON strings.
 */
package com.alletra.kiinii.common.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.activity.BaseActivity;
import com.alletra.kiinii.common.activity.ConfigActivity;
import com.alletra.kiinii.common.activity.ErrorActivity;
import com.alletra.kiinii.common.activity.OfficeViewerActivity;
import com.alletra.kiinii.common.activity.PdfActivity;
import com.alletra.kiinii.common.activity.PhotoViewerActivity;
import com.alletra.kiinii.common.activity.PostActivity;
import com.alletra.kiinii.common.activity.SgkMainActivity;
import com.alletra.kiinii.common.activity.compressFileBrowse.FileBrowseActivity;
import com.alletra.kiinii.common.app.SogokeApp;
import com.alletra.kiinii.common.model.ApplyInfo;
import com.alletra.kiinii.common.model.ChatDialogMsg;
import com.alletra.kiinii.common.model.ECommunity;
import com.alletra.kiinii.common.model.GoodsOfShop;
import com.alletra.kiinii.common.model.Menu;
import com.alletra.kiinii.common.model.Order;
import com.alletra.kiinii.common.model.Photo;
import com.alletra.kiinii.common.model.PostDetail;
import com.alletra.kiinii.common.model.Product;
import com.alletra.kiinii.common.model.Publish;
import com.alletra.kiinii.common.model.ShopExpressTemplate;
import com.alletra.kiinii.common.webview.WebViewActivity;
import com.alletra.kiinii.webkit.X5Initializer;
import com.alletra.kiinii.discovery.activity.DiscoveryActivity;
import com.alletra.kiinii.market.activity.MarketActivity;
import com.alletra.kiinii.market.activity.SubjectDetailActivity;
import com.alletra.kiinii.message.activity.ChatMsgActivity;
import com.alletra.kiinii.message.activity.CommentActivity;
import com.alletra.kiinii.message.activity.NoticeMsgActivity;
import com.alletra.kiinii.personal.activity.LoginActivity;
import com.alletra.kiinii.personal.activity.PersonalPageActivity;
import com.alletra.kiinii.publish.activity.EditPublishActivity;
import com.alletra.kiinii.publish.activity.PublishActivity;
import com.alletra.kiinii.publish.activity.UploadVideoActivity;
import com.alletra.kiinii.search.activity.SearchActivity;
import com.alletra.kiinii.shopping.activity.ShoppingActivity;
import com.alletra.kiinii.shopping.publish.activity.EditFormatActivity;
import com.alletra.kiinii.shopping.publish.activity.PublishGooddActivity;
import com.alletra.kiinii.tutorial.activity.TutorialActivity;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * 用于路由管理
 */
public class ActivityRouter {
    /**
     * Registry of activities, added at the tail by pushActivity and removed by popActivity or
     * finishAllActivities. It is static, so it outlives any single activity and holds strong
     * references until entries are removed.
     */
    private static LinkedList<BaseActivity> activityStack = new LinkedList<>();
    /**
     * Set only from the X5 init callback in openDocumentViewer. Once true, later document opens
     * skip the progress dialog and go straight to the viewer. A false result leaves it false, so
     * the next call initializes again.
     */
    private static boolean tbsInitialized = false;

    /**
     * Thin pass-through that lets callers reach the in-app WebViewActivity through the router
     * instead of calling it directly.
     */
    public static void openWebView(Context context,String url){
        WebViewActivity.start(context,url);
    }

    /**
     * Needs an Activity rather than a plain Context because UploadVideoActivity.launch takes one.
     * saveMode is handed through unchanged.
     */
    public static void openUploadVideo(Activity context,String filePath,boolean saveMode){
        UploadVideoActivity.launch(context, filePath,saveMode);
    }

    /**
     * Returns the head of the list, or null when nothing has been pushed. Callers must handle the
     * null case.
     */
    public static BaseActivity getTopActivity() {
        if (activityStack.size() > 0) {
            return activityStack.getFirst();
        }
        return null;
    }

    /**
     * Appends even if the same instance is already present, so pushing one activity twice leaves
     * two entries.
     */
    public static void pushActivity(BaseActivity activity) {
        activityStack.addLast(activity);
    }


    /**
     * LinkedList.remove(Object) drops only the first matching entry and does nothing if the
     * activity is absent. A doubly pushed activity therefore needs two pops.
     */
    public static void popActivity(BaseActivity activity) {
        activityStack.remove(activity);
    }

    /**
     * Finishes every non-null entry in order and then empties the list. The stack ends up empty no
     * matter what the finished activities do afterward.
     */
    public static void finishAllActivities() {
        // An empty or missing list returns at once, so the method is harmless when called
        // repeatedly.
        if (CollectionUtils.isEmptyList(activityStack)) {
            return;
        }

        for (int i = 0; i < activityStack.size(); i++) {
            if (null != activityStack.get(i)) {
                activityStack.get(i).finish();
            }
        }

        activityStack.clear();
    }


    /**
     * 打开浏览器
     */
    public static void openWebUrl(Context context, String url) {
        // Blank input returns quietly, so no Intent is built and nothing is started.
        if (StringUtils.isBlank(url)) {
            return;
        }

        if (!url.contains("http://") && !url.contains("https://")) {
            url = "http://" + url;
        }

        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // startActivity throws when no app can handle the view Intent (for example, no browser
        // installed). The catch turns that into a logged stack trace instead of a crash.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开应用在应用市场的详情页
     */
    public static void openAppMarketPage(Context context) {
        // Builds a market: URI from the running app's own package name, so the store opens on this
        // app's listing.
        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // NEW_TASK is added unconditionally, which lets this be called from a non-Activity Context
        // such as the Application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Same as openWebUrl but without adding a scheme, so the string is parsed as given (for
     * example, tel: or custom schemes). Blank input and start failures are likewise ignored.
     */
    public static void openUriView(Context context, String url) {
        if (StringUtils.isBlank(url)) {
            return;
        }

        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Passes the browse payload under "data" and the screen title under "title". Unlike the URI
     * methods, a failed start here is not caught.
     */
    public static void openFileBrowser(Context context, String title, String data) {
        Intent intent = new Intent(context, FileBrowseActivity.class);
        intent.putExtra("data", data);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    /**
     * 打开错误页面
     *
     * @param context
     */
    public static void openErrorPage(Context context) {
        // The error kind sits in a nested Bundle stored under "data", not in a top-level "type"
        // extra. It is 0 here and 1 in openServerErrorPage.
        Intent intent = new Intent(context, ErrorActivity.class);
        // Android's ErrorActivity reads the code from this nested Bundle, so the Bundle itself is
        // the "data" extra.
        Bundle bundle = new Bundle();
        bundle.putInt("type", ErrorActivity.TYPE_404);
        intent.putExtra("data", bundle);
        context.startActivity(intent);
    }


    /*-------讨论tab-------*/

    /**
     * 讨论界面
     *
     * @param context
     */
    public static void openDiscovery(Context context) {
        // DiscoveryActivity picks its screen from the "type" extra. Code 16 is the plain discovery
        // screen; openDesignerInterviews and openDiscoveryCommunity use 11 and 17.
        Intent intent = new Intent(context, DiscoveryActivity.class);
        intent.putExtra("type", 16);
        context.startActivity(intent);
    }

    public static void openDesignerInterviews(final Context context) {
        Intent intent = new Intent(context, DiscoveryActivity.class);
        intent.putExtra("type", 11);
        context.startActivity(intent);
    }

    public static void openDiscoveryCommunity(Context context, ECommunity community) {
        Intent intent = new Intent(context, DiscoveryActivity.class);
        intent.putExtra("type", 17);
        // ECommunity is put as a Parcelable or Serializable extra, so the community object itself
        // is passed rather than an id.
        intent.putExtra("data", community);
        context.startActivity(intent);
    }

    /*-------市场tab-------*/


    public static void openMarketWithData(Context context, String data) {
        // Code 20 carries a raw String payload, while openMarketByMenu uses code 19 with a Menu
        // object under the same "data" key.
        Intent intent = new Intent(context, MarketActivity.class);
        intent.putExtra("type", 20);
        intent.putExtra("data", data);
        // Starting an activity from a non-Activity Context requires FLAG_ACTIVITY_NEW_TASK on
        // Android. The flag is added only then, so normal in-app navigation stays in the current
        // task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
    }

    public static void openMarketByMenu(Context context, Menu menu) {
        Intent intent = new Intent(context, MarketActivity.class);
        intent.putExtra("type", 19);
        intent.putExtra("data", menu);
        context.startActivity(intent);
    }


    /*-------消息tab-------*/


    public static void openNoticeMessagesDefault(Context context) {
        // Default entry point: same screen and code as the push variant, without the push-only
        // flags.
        openNoticeMessagesWithFlag(context, false);
    }

    public static void openNoticeMessagesWithFlag(Context context, boolean fromPush) {
        Intent intent = new Intent(context, NoticeMsgActivity.class);
        // Code 6 is shared by both the push and non-push paths. openNoticeMessages uses code 5 for
        // a different mode of the same activity.
        intent.putExtra("type", 6);
        if (fromPush) {
            // setFlags replaces any existing flags. A push launch may come from a non-Activity
            // Context, hence NEW_TASK, and EXCLUDE_FROM_RECENTS keeps that task out of the recents
            // list.
            intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
    }

    public static void openNoticeMessages(Context context) {
        Intent intent = new Intent(context, NoticeMsgActivity.class);
        intent.putExtra("type", 5);
        context.startActivity(intent);
    }

    /**
     * The chat screen receives the dialog object under "data" together with code 7.
     */
    public static void openChatMessage(Context context, ChatDialogMsg msg) {
        Intent intent = new Intent(context, ChatMsgActivity.class);
        intent.putExtra("data", msg);
        intent.putExtra("type", 7);
        context.startActivity(intent);
    }


    /**
     * Delegates to the activity's own start helper, which owns the extra keys for the post id.
     */
    public static void openSubjectDetail(Context context, int postId) {
        SubjectDetailActivity.start(context, postId);
    }


    /**
     * No extras are sent. ConfigActivity opens in its default state.
     */
    public static void openConfigPage(Activity context) {
        context.startActivity(new Intent(context, ConfigActivity.class));
    }

    public static void openSearchPage(Context context) {
        context.startActivity(new Intent(context, SearchActivity.class));
    }


    /**
     * The search kind goes under "ext_type_search", not the usual "type" key, so SearchActivity
     * reads a different extra than most targets here.
     */
    public static void openSearchByType(Context context, int dataType) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("ext_type_search", dataType);
        context.startActivity(intent);
    }


    /**
     * Here the caller supplies the "type" code, recording which page the post was opened from. The
     * post id travels as a String under "data".
     */
    public static void openPostPage(Context context, int fromPage, String postId) {
        Intent intent = new Intent(context, PostActivity.class);
        intent.putExtra("type", fromPage);
        intent.putExtra("data", postId);
        context.startActivity(intent);
    }

    /**
     * The Bundle is attached only when non-null, so the target sees either no "data" extra or a
     * real Bundle, never a null one.
     */
    public static void openSgkMain(@NonNull Context context, Bundle data) {
        Intent intent = new Intent(context, SgkMainActivity.class);
        if (data != null) {
            intent.putExtra("data", data);
        }

        context.startActivity(intent);
    }


    /**
     * The four tutorial entry points differ only in their code: 110 plain tutorials, 111 video
     * tutorials, 112 questions, 113 materials.
     */
    public static void openMaterials(Context context) {
        Intent intent = new Intent(context, TutorialActivity.class);
        intent.putExtra("type", 113);
        context.startActivity(intent);
    }


    public static void openPlainTutorials(Context context) {
        Intent intent = new Intent(context, TutorialActivity.class);
        intent.putExtra("type", 110);
        context.startActivity(intent);
    }

    public static void openQuestions(Context context) {
        Intent intent = new Intent(context, TutorialActivity.class);
        intent.putExtra("type", 112);
        context.startActivity(intent);
    }

    public static void openVideoTutorials(Context context) {
        Intent intent = new Intent(context, TutorialActivity.class);
        intent.putExtra("type", 111);
        context.startActivity(intent);
    }

    /*-------个人--------*/

    public static void openPersonalPageByType(Context context, int fromPage) {
        Intent intent = new Intent(context, PersonalPageActivity.class);
        intent.putExtra("type", fromPage);
        context.startActivity(intent);
    }

    public static void openSellerMain(Context context) {
        openPersonalPageByType(context, 82);
    }

    public static void openEditPersonalInfo(@NonNull Context context) {
        openPersonalPageByType(context, 27);
    }

    /**
     * Code 28 carries an ApplyInfo object under "data". openPersonalPageWithData instead sends
     * code 26 with a user id String.
     */
    public static void openPersonalPageWithApply(Context context, ApplyInfo info) {
        Intent intent = new Intent(context, PersonalPageActivity.class);
        intent.putExtra("type", 28);
        intent.putExtra("data", info);
        context.startActivity(intent);
    }


    public static void openPersonalPageWithData(Context context, String userId) {
        Intent intent = new Intent(context, PersonalPageActivity.class);
        intent.putExtra("type", 26);
        intent.putExtra("data", userId);
        context.startActivity(intent);
    }

    /**
     * Code 71 sends four separate String extras rather than one "data" object. Any of them may be
     * null, as nothing is checked here.
     */
    public static void openPersonalPageWithDesc(Context context, String dataType, String id, String desc, String coverPhoto) {
        Intent intent = new Intent(context, PersonalPageActivity.class);
        intent.putExtra("type", 71);
        intent.putExtra("data_type", dataType);
        intent.putExtra("id", id);
        intent.putExtra("desc", desc);
        intent.putExtra("cover_photo", coverPhoto);
        context.startActivity(intent);
    }

    public static void openCommitAdvice(@NonNull Context context) {
        openPersonalPageByType(context, 30);
    }

    /**
     * Code 116 is set inline rather than through openPersonalPageByType, but the resulting Intent
     * is the same shape.
     */
    public static void openUnregister(Context context) {
        Intent intent = new Intent(context, PersonalPageActivity.class);
        intent.putExtra("type", 116);
        context.startActivity(intent);
    }

    public static void openPersonalPageSettings(Context context) {
        // Sends code 36, the same as openMyAppraises, so both open the same screen.
        openPersonalPageByType(context, 36);
    }

    /**
     * Identical to openLoginByLoginType except for the code, 38 here versus 37 there. In both,
     * needClose is stored as a boolean under "login_type".
     */
    public static void openLoginWithFlag(Context context, boolean needClose) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("type", 38);
        intent.putExtra("login_type", needClose);
        context.startActivity(intent);
    }

    public static void openLoginByLoginType(Context context, boolean needClose) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("type", 37);
        intent.putExtra("login_type", needClose);
        context.startActivity(intent);
    }

    public static void openMyAppraises(Context context) {
        openPersonalPageByType(context, 36);
    }

    /**
     * Following and follower lists share code 33 and differ only in the FRIEND_TYPE string,
     * "followings" or "followers".
     */
    public static void openFollowingList(Context context) {
        openPersonalPageByFriendType(context, 33, "followings");
    }

    public static void openFollowerList(Context context) {
        openPersonalPageByFriendType(context, 33, "followers");
    }

    /**
     * Alias of openRelations, so both open PersonalPageActivity with code 115.
     */
    public static void openFriends(Context context) {
        openRelations(context);
    }

    public static void openWishLists(Context context) {
        openPersonalPageByType(context, 32);
    }

    public static void openMyOrders(Context context) {
        openPersonalPageByType(context, 35);
    }

    public static void openMyPublishes(Context context) {
        openPersonalPageByType(context, 31);
    }

    public static void openSettings(Context context) {
        openPersonalPageByType(context, 29);
    }

    public static void openMyShoppingCart(Context context) {
        openPersonalPageByType(context, 52);
    }

    public static void openRelations(Context context) {
        Intent intent = new Intent(context, PersonalPageActivity.class);
        intent.putExtra("type", 115);
        context.startActivity(intent);
    }

    /**
     * Adds the FRIEND_TYPE extra on top of the usual code, and the receiver uses both to pick the
     * list.
     */
    public static void openPersonalPageByFriendType(Context context, int fromPage, String friendType) {
        Intent intent = new Intent(context, PersonalPageActivity.class);
        intent.putExtra("type", fromPage);
        intent.putExtra("FRIEND_TYPE", friendType);
        context.startActivity(intent);
    }

    public static void openAboutKiinii(Context context) {
        Intent intent = new Intent(context, PersonalPageActivity.class);
        intent.putExtra("type", 43);
        context.startActivity(intent);
    }

    /**
     * Values go into a Bundle that putExtras copies into the top level of the Intent. Unlike the
     * error pages, "type" (67) here is a top-level extra beside "express" and "id".
     */
    public static void openShoppingExpress(Context context, String express, String id) {
        Bundle bundle = new Bundle();
        bundle.putString("express", express);
        bundle.putString("id", id);
        bundle.putInt("type", 67);
        Intent intent = new Intent(context, ShoppingActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Sends two codes: "type" 93 picks the screen, and "from_page" 86 records the origin. Code 86
     * is also the screen code openManageShopExpress uses.
     */
    public static void openShoppingFromPage(Context context) {
        Intent intent = new Intent(context, ShoppingActivity.class);
        intent.putExtra("type", 93);
        intent.putExtra("from_page", 86);
        context.startActivity(intent);
    }

    /**
     * Code 90 passes the start time as a String under "time", unparsed.
     */
    public static void openShoppingWithTime(Context context, String starttime) {
        Intent intent = new Intent(context, ShoppingActivity.class);
        intent.putExtra("type", 90);
        intent.putExtra("time", starttime);
        context.startActivity(intent);
    }

    /**
     * 打开在线office查看
     *
     * @param mContext
     */
    public static void openDocumentViewer(Context mContext, String title, String fileUrl) {
            // On devices where the X5 core is unsupported, the user gets a toast and no screen is
            // opened.
            if (!X5Initializer.isSupported()) {
                ToastUtils.show(R.string.not_support_file_type);
                return;
            }

            // The fast path is taken only after an earlier initialization reported success in this
            // process.
            if (tbsInitialized) {
                openOfficeViewer(mContext, title, fileUrl);
                return;
            }

            // The dialog is built on the caller's Context, so that Context must be an Activity
            // able to show windows. Making it non-cancelable keeps the user waiting until the
            // callback dismisses it.
            final ProgressDialog progressDialog = new ProgressDialog(mContext);
            progressDialog.setMessage(mContext.getString(R.string.tbs_message));
            progressDialog.setCancelable(false);
            progressDialog.show();
            // Initialization runs against the Application instance, while the dialog and the later
            // viewer launch use mContext. The anonymous callback keeps mContext, title and fileUrl
            // alive until it fires.
            X5Initializer.initX5(SogokeApp.getInstance(), new X5Initializer.InitCallback() {
                // Left empty on purpose: the decision waits for onViewInitFinished.
                @Override
                public void onCoreInitFinished() {

                }

                @Override
                public void onViewInitFinished(boolean b) {
                    // The dialog is dismissed before branching, so it closes on both success and
                    // failure. The boolean result is cached in tbsInitialized for later calls.
                    progressDialog.dismiss();
                    tbsInitialized = b;
                    if (b) {
                        openOfficeViewer(mContext, title, fileUrl);
                    }else {
                        ToastUtils.show(R.string.not_support_file_type);
                    }
                }
            });
    }

    /**
     * Private, so it is reached only through openDocumentViewer once the X5 core is ready. The
     * file URL goes under "data" and the title under "title".
     */
    private static void openOfficeViewer(Context mContext, String title, String fileUrl) {
        Intent intent = new Intent(mContext, OfficeViewerActivity.class);
        intent.putExtra("data",fileUrl);
        intent.putExtra("title", title);
        mContext.startActivity(intent);
    }

    /**
     * Uses the same "data"/"title" keys as the office viewer but needs no X5 initialization.
     */
    public static void openPdfViewer(Context mContext, String title, String fileUrl) {
        Intent intent = new Intent(mContext, PdfActivity.class);
        intent.putExtra("data",fileUrl);
        intent.putExtra("title", title);
        mContext.startActivity(intent);
    }

    /**
     * 查看图片
     *
     * @param mContext
     * @param photos
     * @param position
     * @param postType
     * @param postId
     * @param postTitle
     * @param postCoverUrl
     */
    public static void openPhotoViewerWithPhotos(Context mContext, ArrayList<Photo> photos,
                                                 int position, String postType, String postId, String postTitle, String postCoverUrl) {

        // This variant sends Photo objects under EXT_DATA_PHOTO, whose ArrayList extra goes
        // through the Serializable overload. The URL-based variants use EXT_DATA_URL instead. The
        // position is the index to show first.
        Intent intent = new Intent(mContext, PhotoViewerActivity.class);
        intent.putExtra("EXT_DATA_POSITION", position);
        intent.putExtra("EXT_DATA_PHOTO", photos);
        intent.putExtra("EXT_DATA_POST_TYPE", postType);
        intent.putExtra("EXT_DATA_POST_ID", postId);
        intent.putExtra("EXT_DATA_POST_TITLE", postTitle);
        intent.putExtra("EXT_DATA_POST_COVER", postCoverUrl);
        mContext.startActivity(intent);
    }


    public static void openPhotoViewerWithPost(Context mContext, ArrayList<String> photos,
                                               int position, String postType, String postId, String postTitle, String postCoverUrl) {
        // Same post metadata keys as openPhotoViewerWithPhotos, but the images are plain URL
        // strings under EXT_DATA_URL.
        Intent intent = new Intent(mContext, PhotoViewerActivity.class);
        intent.putStringArrayListExtra("EXT_DATA_URL", photos);
        intent.putExtra("EXT_DATA_POSITION", position);
        intent.putExtra("EXT_DATA_POST_TYPE", postType);
        intent.putExtra("EXT_DATA_POST_ID", postId);
        intent.putExtra("EXT_DATA_POST_TITLE", postTitle);
        intent.putExtra("EXT_DATA_POST_COVER", postCoverUrl);
        mContext.startActivity(intent);
    }

    /**
     * Minimal form with no post metadata. Any EXT_DATA_POST_* lookups in the viewer will find
     * nothing.
     */
    public static void openPhotoViewer(Context mContext, ArrayList<String> photos, int position) {
        Intent intent = new Intent(mContext, PhotoViewerActivity.class);
        intent.putStringArrayListExtra("EXT_DATA_URL", photos);
        intent.putExtra("EXT_DATA_POSITION", position);
        mContext.startActivity(intent);
    }

    /**
     * 打开错误类型界面
     *
     * @param context
     */
    public static void openServerErrorPage(Context context) {
        // Mirrors openErrorPage: the code is nested in a Bundle under "data", with TYPE_500 in
        // place of TYPE_404.
        Intent intent = new Intent(context, ErrorActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("type", ErrorActivity.TYPE_500);
        intent.putExtra("data", bundle);
        context.startActivity(intent);
    }

    /**
     * 编辑发布内容
     *
     * @param context
     * @param publish
     * @param type 类型
     */
    public static void startEditPublishByType(Context context, Publish publish, int type) {
        Intent intent = new Intent(context, EditPublishActivity.class);
        intent.putExtra("type", type);
        // "modify" set to true marks an edit of existing content. The type codes match the publish
        // launchers: 47, 46 and 49 are used by openPublishBlog, openPublishCreation and
        // openPublishTopic.
        intent.putExtra("modify", true);
        intent.putExtra("data", publish);
        context.startActivity(intent);
    }

    /**
     * 编辑发布内容
     *
     * @param context
     * @param publish
     */
    public static void startEditBlog(Context context, Publish publish) {
        // Fixed-code shortcut matching startEditPublishByType(context, publish, 47). The other
        // Publish shortcuts use 46 and 49.
        Intent intent = new Intent(context, EditPublishActivity.class);
        intent.putExtra("type", 47);
        intent.putExtra("modify", true);
        intent.putExtra("data", publish);
        context.startActivity(intent);
    }

    public static void startEditCreation(Context context, Publish publish) {
        Intent intent = new Intent(context, EditPublishActivity.class);
        intent.putExtra("type", 46);
        intent.putExtra("modify", true);
        intent.putExtra("data", publish);
        context.startActivity(intent);
    }

    public static void startEditTopic(Context context, Publish publish) {
        Intent intent = new Intent(context, EditPublishActivity.class);
        intent.putExtra("type", 49);
        intent.putExtra("modify", true);
        intent.putExtra("data", publish);
        context.startActivity(intent);
    }


    /**
     * @param context
     * @param p
     * @param type 类型
     */
    public static void startEditPostByType(Context context, PostDetail.Post p, int type) {
        // Same Intent shape as startEditPublishByType, but "data" holds a PostDetail.Post instead
        // of a Publish. EditPublishActivity receives either type under the same key.
        Intent intent = new Intent(context, EditPublishActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("modify", true);
        intent.putExtra("data", p);
        context.startActivity(intent);
    }

    /**
     * 修改帖子
     * @param context
     * @param p
     */
    public static void startEditBlogPost(Context context, PostDetail.Post p) {
        // Post-based counterpart of startEditBlog with code 47. startEditCreationPost below does
        // the same with 46.
        Intent intent = new Intent(context, EditPublishActivity.class);
        intent.putExtra("type", 47);

        intent.putExtra("modify", true);//修改：标识符
        intent.putExtra("data", p);
        context.startActivity(intent);
    }
    /**
     * Values go into a Bundle copied top-level by putExtras, so "type" 68, "count", "title",
     * "data_type" and "id" are all direct extras on the Intent.
     */
    public static void openCommentPage(Context context, String subjectTitle, int count, String dataType, String subjectId) {
        Intent intent = new Intent(context, CommentActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("title", subjectTitle);
        bundle.putString("data_type", dataType);
        bundle.putString("id", subjectId);
        bundle.putInt("count", count);
        bundle.putInt("type", 68);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * 编辑讨论文章
     * @param context
     * @param p
     */
    public static void startEditCreationPost(Context context, PostDetail.Post p) {
        Intent intent = new Intent(context, EditPublishActivity.class);
        intent.putExtra("type", 46);
        intent.putExtra("modify", true);
        intent.putExtra("data", p);
        context.startActivity(intent);
    }

    /**
     * 打开发布界面
     *
     * @param context
     */
    public static void openPublishTopic(Context context) {
        // New-content screens share PublishActivity and differ only by code: 49 topic, 47 blog, 39
        // broadcast, 46 creation, 72 tutorial. The edit methods reuse 46, 47 and 49 on
        // EditPublishActivity.
        Intent intent = new Intent(context, PublishActivity.class);
        intent.putExtra("type", 49);
        context.startActivity(intent);
    }


    public static void openPublishBlog(Context context) {
        Intent intent = new Intent(context, PublishActivity.class);
        intent.putExtra("type", 47);
        context.startActivity(intent);
    }


    public static void openPublishBroadcast(Context context) {
        Intent intent = new Intent(context, PublishActivity.class);
        intent.putExtra("type", 39);
        context.startActivity(intent);
    }

    /**
     * 打开发布讨论界面
     *
     * @param context
     */
    public static void openPublishCreation(Context context) {
        Intent intent = new Intent(context, PublishActivity.class);
        intent.putExtra("type", 46);
        context.startActivity(intent);
    }


    /**
     * 打开发布界面
     *
     * @param mContext
     */
    public static void openPublishTutorial(Context mContext) {
        Intent intent = new Intent(mContext, PublishActivity.class);
        intent.putExtra("type", 72);
        mContext.startActivity(intent);
    }


    /**
     * 跳转到商城
     *
     * @param context
     */
    public static void openManageShop(Context context) {
        // ShoppingActivity picks its shop-management screen by code: 89 here, with 85 amount, 88
        // appraisals, 83 goods, 84 orders and 86 express in the siblings.
        Intent intent = new Intent(context, ShoppingActivity.class);
        intent.putExtra("type", 89);
        context.startActivity(intent);
    }

    /**
     * 商城
     *
     * @param context
     * @param bundle
     */
    public static void openShoppingWithExtras(@NonNull Context context, Bundle bundle) {
        // The caller's Bundle is copied into the Intent as is, so the caller must supply the
        // "type" code itself, as openAppraiseOrder does.
        Intent intent = new Intent(context, ShoppingActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public static void openShoppingByType(@NonNull Context context, int fromPage) {
        Intent intent = new Intent(context, ShoppingActivity.class);
        intent.putExtra("type", fromPage);
        context.startActivity(intent);
    }

    /**
     * Alias of openShoppingByType, which produces the same Intent.
     */
    public static void openShoppingWithType(@NonNull Context context, int fromPage) {
        openShoppingByType(context, fromPage);
    }

    public static void openManageShopAmount(Context context) {
        Intent intent = new Intent(context, ShoppingActivity.class);
        intent.putExtra("type", 85);
        context.startActivity(intent);
    }

    /**
     * 添加商品
     *
     * @param context
     * @param product
     */
    public static void openPublishGoods(Context context, GoodsOfShop product) {
        // The product is turned into a JSON String with GsonUtils rather than attached as an
        // object, so PublishGooddActivity must parse the "data" string back.
        Intent intent = new Intent(context, PublishGooddActivity.class);
        intent.putExtra("data", GsonUtils.toJson(product));
        context.startActivity(intent);
    }

    public static void openShoppingOrders(Context context) {
        Intent intent = new Intent(context, ShoppingActivity.class);
        intent.putExtra("type", 35);
        context.startActivity(intent);
    }

    public static void openManageShopAppraise(Context context) {
        Intent intent = new Intent(context, ShoppingActivity.class);
        intent.putExtra("type", 88);
        context.startActivity(intent);
    }

    /**
     * Builds the Bundle with "type" 60, "from_page" 61 and the Order as a Serializable under
     * "data", then hands it to openShoppingWithExtras for the launch.
     */
    public static void openAppraiseOrder(@NonNull Context context, Order order) {
        Bundle bundle = new Bundle();
        bundle.putInt("from_page", 61);
        bundle.putInt("type", 60);
        bundle.putSerializable("data", order);
        openShoppingWithExtras(context, bundle);
    }

    public static void openManageShopGoods(Context context) {
        Intent intent = new Intent(context, ShoppingActivity.class);
        intent.putExtra("type", 83);
        context.startActivity(intent);
    }

    public static void openManageShopOrders(Context context) {
        Intent intent = new Intent(context, ShoppingActivity.class);
        intent.putExtra("type", 84);
        context.startActivity(intent);
    }

    public static void openEditFormat(Activity context, Product.Property property) {
        Intent intent = new Intent(context, EditFormatActivity.class);
        // Like openPublishGoods, the property is sent as JSON text, here under the capitalised key
        // "Property".
        intent.putExtra("Property", GsonUtils.toJson(property));
        context.startActivity(intent);
    }

    public static void openShoppingCart(final Context context) {
        Intent intent = new Intent(context, ShoppingActivity.class);
        // Here 35 is a ShoppingActivity code. The same number in openMyOrders selects a
        // PersonalPageActivity screen.
        intent.putExtra("type", 35);
        context.startActivity(intent);
    }

    public static void openManageShopExpress(Context context) {
        Intent intent = new Intent(context, ShoppingActivity.class);
        intent.putExtra("type", 86);
        context.startActivity(intent);
    }

    /**
     * Code 92 with origin 95. The template goes under "data" only when non-null, so a null
     * argument leaves the extra absent instead of storing null.
     */
    public static void openShoppingExpressTemplate(Context context, ShopExpressTemplate t) {
        Intent intent = new Intent(context, ShoppingActivity.class);
        intent.putExtra("type", 92);
        intent.putExtra("from_page", 95);

        if (t != null) {
            intent.putExtra("data", t);
        }

        context.startActivity(intent);
    }
}
