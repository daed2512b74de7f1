/*
 * Shares a link built from a content type and id to a social platform chosen by an index. share
 * fills ShareSDK ShareParams for the chosen platform and passes them to authorizeAndShare, whose
 * listener shares after authorization and posts delayed handler messages. Index 7 instead starts a
 * Pinterest PDK chain: loginPinterest, then PinterestAuthCallback, then PinterestLoginCallback,
 * which finds or creates a board named "kiinii" through createBoard and createPin. Outcomes reach
 * the caller as handler messages 0, 1 or 2, which the Handler turns into listener.onPrompt codes,
 * and the host must forward onActivityResult so the PDK login can complete.
 */
package com.alletra.kiinii.common.util;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.twitter.Twitter;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.alletra.kiinii.R;
import com.alletra.kiinii.b.callback.RequestCallback;
import com.pinterest.android.pdk.PDKBoard;
import com.pinterest.android.pdk.PDKCallback;
import com.pinterest.android.pdk.PDKClient;
import com.pinterest.android.pdk.PDKException;
import com.pinterest.android.pdk.PDKResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class ShareHelper {
    static final String TAG = "f0";

    /**
     * Stays null until loginPinterest runs. createBoard and createPin log and return while it is
     * null.
     */
    PDKClient pdkClient;

    /**
     * May be null; every handler case checks it, and without a listener the outcomes are dropped.
     */
    private RequestCallback listener;

    public ShareHelper(RequestCallback listener) {
        this.listener = listener;
    }

    /**
     * Handler(Callback) binds to the looper of the thread that builds this object, so ShareHelper
     * must be created on a thread with a Looper, and all prompts are delivered on that thread.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Message 0 follows a finished share, 1 a cancel and 2 any error, each passed on as a
            // fixed code; any other what value is ignored.
            switch (msg.what) {
                case 0: {
                    if (listener != null) {
                        listener.onPrompt(49);
                    }

                    break;
                }

                case 1: {
                    if (listener != null) {
                        listener.onPrompt(100123);
                    }
                    break;
                }

                case 2: {
                    if (listener != null) {
                        listener.onPrompt(100122);
                    }
                    break;
                }
            }

            // Returning false also lets the Handler's own handleMessage run, which does nothing
            // here.
            return false;
        }
    });


    /**
     * Creates the "kiinii" board and pins onto it on success; a failure posts message 2 and shows
     * nothing else to the user.
     */
    final void createBoard(String text, String imageUrl, String link) {
        if (pdkClient == null) {
            LogUtils.error(TAG, "createBoard()#PDKClient object is null");
            return;
        }

        // 如果不存在，则创建。
        pdkClient.createBoard("kiinii", "from craftshare", new PDKCallback() {
            @Override
            public void onFailure(PDKException exception) {
                super.onFailure(exception);
                // Posting to the handler rather than calling the listener delivers the prompt 50
                // ms later on the handler's thread, whatever thread runs this callback.
                handler.sendEmptyMessageDelayed(2, 50);

                LogUtils.error(TAG, "createBoard()#onFailure");
                exception.printStackTrace();
            }

            @Override
            public void onSuccess(PDKResponse result) {
                super.onSuccess(result);


                // 获取创建成功的板块，创建一个图钉。
                PDKBoard boardResult = result.getBoard();
                // createPin checks the board for null, so a success response with no board ends in
                // a log line and posts no message.
                createPin(boardResult, text, imageUrl, link);
            }
        });
    }

    /**
     * Pins onto the given board. Success posts message 0 and failure posts message 2.
     */
    final void createPin(PDKBoard boardResult, String text, String imageUrl, String link) {
        // 创建一个图钉
        if (pdkClient == null) {
            // Both null checks return after logging only, so the caller gets no prompt on either
            // path.
            LogUtils.error(TAG, "createPin()#PDKClient object is null");
            return;
        }

        if (boardResult == null) {
            LogUtils.error(TAG, "createPin()#PDKBoard object is null");
            return;
        }

        // The board's uid picks the target board, text goes in as the pin's note, and link is what
        // the pin links to.
        pdkClient.createPin(text, boardResult.getUid(), imageUrl, link, new PDKCallback() {
            @Override
            public void onFailure(PDKException exception) {
                super.onFailure(exception);

                handler.sendEmptyMessageDelayed(2, 50);

                LogUtils.error(TAG, "createPin()#onFailure");
                exception.printStackTrace();
            }

            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                handler.sendEmptyMessageDelayed(0, 50);
            }
        });
    }


    /**
     * Joins the fixed site root, the type and the id with slashes; type "creation" and id "42"
     * give the root followed by "/creation/42", and a null id appends "null".
     */
    public static String buildShareUrl(String id, String type) {
        StringBuilder builder = new StringBuilder();
        builder.append("https://www.craftshare.example");
        builder.append("/");

        builder.append(type).append("/").append(id);
        return builder.toString();
    }

    /**
     * Static nested class that holds its ShareHelper explicitly and carries the share content from
     * login to the board lookup. Only onSuccess is overridden, so a failed login posts no handler
     * message from this class.
     */
    static class PinterestAuthCallback extends PDKCallback {

        final ShareHelper shareHelper;
        final String text;
        final String imageUrl;
        final String link;

        PinterestAuthCallback(ShareHelper shareHelper, String text, String imageUrl, String link) {
            this.shareHelper = shareHelper;
            this.text = text;
            this.imageUrl = imageUrl;
            this.link = link;
        }

        @Override
        public void onSuccess(PDKResponse result) {
            // After login it fetches the user's boards with only the name field, the single field
            // that PinterestLoginCallback compares.
            super.onSuccess(result);

            // 获取用户的板块列表
            shareHelper.pdkClient.getMyBoards("name", new PinterestLoginCallback(this));
        }

        /**
         * Chooses between pinning onto an existing "kiinii" board and creating one; a failed board
         * fetch posts message 2.
         */
        static class PinterestLoginCallback extends PDKCallback {
            final PinterestAuthCallback authCallback;

            PinterestLoginCallback(PinterestAuthCallback authCallback) {
                this.authCallback = authCallback;
            }

            @Override
            public void onFailure(PDKException exception) {
                super.onFailure(exception);

                // 板块列表获取错误
                authCallback.shareHelper.handler.sendEmptyMessageDelayed(2, 50);

                LogUtils.error(TAG, "login()#onFailure");
                exception.printStackTrace();
            }

            @Override
            public void onSuccess(PDKResponse result) {
                super.onSuccess(result);

                List<PDKBoard> boards = result.getBoardList();
                // With no boards there is nothing to search, so the board is created directly.
                if (CollectionUtils.isEmptyList(boards)) {

                    // 板块不存在，则创建
                    authCallback.shareHelper.createBoard(authCallback.text, authCallback.imageUrl, authCallback.link);
                } else {
                    // 否则，查看是否存在目标板块
                    PDKBoard kiiniiBoard = null;
                    // The first board whose getName() equals "kiinii" wins. Later boards with the same
                    // value are ignored.
                    for (int i = 0; i < boards.size(); i++) {
                        PDKBoard board = boards.get(i);
                        if ("kiinii".equals(board.getName())) {
                            kiiniiBoard = board;
                            break;
                        }
                    }

                    // Without a match the code falls through to createBoard, the same as an empty
                    // list, so both paths end in createPin.
                    if (kiiniiBoard != null) {
                        authCallback.shareHelper.createPin(kiiniiBoard, authCallback.text, authCallback.imageUrl, authCallback.link);
                    } else {
                        // 板块不存在，则创建
                        authCallback.shareHelper.createBoard(authCallback.text, authCallback.imageUrl, authCallback.link);
                    }
                }
            }
        }
    }

    // 设置授权回调，并授权或分享
    private void authorizeAndShare(final Platform sharePlatform, final Platform.ShareParams params) {
        // Index 7 and any unhandled index leave the platform null, so they stop here with only a
        // log line.
        if (sharePlatform == null) {
            LogUtils.error(TAG, "Platform is null");
            return;
        }

        // The listener is set before authorize or share is called, so callbacks from either call
        // reach it.
        sharePlatform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> stringObjectHashMap) {
                // 授权完成后分享
                if (action == Platform.ACTION_USER_INFOR || action == Platform.ACTION_AUTHORIZING) {
                    // This share later reports ACTION_SHARE to the same listener, which posts
                    // message 0; any other action is ignored.
                    platform.share(params);
                }

                if (action == Platform.ACTION_SHARE) {
                    handler.sendEmptyMessageDelayed(0, 50);
                }
            }

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                // Authorize错误回调
                LogUtils.error(TAG, "authorize onError():" + action);
                throwable.printStackTrace();
                // Errors from authorize and from share both post message 2; only the logged action
                // tells them apart.
                handler.sendEmptyMessageDelayed(2, 50);
            }

            @Override
            public void onCancel(Platform platform, int action) {
                // Authorize取消回调
                LogUtils.error(TAG, "authorize onCancel():" + action);
                handler.sendEmptyMessageDelayed(1, 50);
            }
        });

        // 授权有效时重新授权（完成后在回调中分享），否则直接分享
        if (sharePlatform.isAuthValid()) {
            sharePlatform.authorize();
        } else {
            sharePlatform.share(params);
        }
    }

    private void loginPinterest(Context context, String text, String imageUrl, String link) {

        // 检查是否已安装Pinterest
        if (!ScreenUtils.isPinterestInstalled(context)) {
            ToastUtils.show(context.getString(R.string.common_err_not_install_pinterest));
            return;
        }

        // pdkClient is replaced on every call, so createBoard, createPin and onActivityResult use
        // the client from the latest login.
        pdkClient = PDKClient.configureInstance(context, "YOUR_PINTEREST_APP_ID");
        pdkClient.onConnect(context);
        // Read and write scopes are both requested because the chain reads the user's boards and
        // also creates boards and pins.
        List<String> scopes = new ArrayList<>();
        scopes.add("read_public");
        scopes.add("write_public");
        scopes.add("read_private");
        scopes.add("write_private");
        pdkClient.login(context, scopes, new PinterestAuthCallback(this, text, imageUrl, link));
    }

    /**
     * Call this only after a Pinterest share has started, since pdkClient is first set in
     * loginPinterest.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 转发给pinterest sdk
        pdkClient.onOauthResponse(requestCode, resultCode, data);
    }

    /**
     * Indexes 1, 2, 3, 6, 7 and 8 are handled, and the link always comes from
     * buildShareUrl(shareActionId, shareType); any exception inside ends in a toast.
     */
    public void share(Context context,
                       int index, String title, String text,
                       String shareActionId, String shareType,
                       String imageUrl) {
        try {

            Platform.ShareParams sp = new Platform.ShareParams();

            String shareText = text;
            String shareUrl = ShareHelper.buildShareUrl(shareActionId, shareType);

            Platform platform = null;
            LogUtils.debug(TAG, "share()#text:" + shareText + ",link:" + shareUrl + ",title:" + title + "imageUrl:" + imageUrl);
            switch (index) {
                case 1: {
                    // 新浪微博
                    platform = ShareSDK.getPlatform(SinaWeibo.NAME);
                    // Text, the postfix string and the link are joined into the one text field,
                    // since this branch sets no separate URL.
                    shareText += context.getString(R.string.common_share_at_postfix);
                    shareText += shareUrl;
                    sp.setText(shareText);
                    sp.setImageUrl(imageUrl);

                    platform.SSOSetting(false);
                    break;
                }

                // The body text goes in as the title and no separate text is set; the link is the
                // page URL.
                case 2: {
                    // 微信朋友圈
                    platform = ShareSDK.getPlatform(WechatMoments.NAME);
                    // 网页分享
                    sp.setShareType(4);
                    // 文案
                    sp.setTitle(text);
                    sp.setUrl(shareUrl);
                    // 圖片
                    sp.setImageUrl(imageUrl);
                    platform.SSOSetting(true);
                    break;
                }

                case 3: {
                    // QQ
                    platform = ShareSDK.getPlatform(QQ.NAME);
                    sp.setTitle(title);
                    sp.setTitleUrl(shareUrl);
                    sp.setText(text);
                    sp.setImageUrl(imageUrl);
                    sp.setSite("craftshare");
                    sp.setSiteUrl(shareUrl);
                    platform.SSOSetting(false);
                    break;
                }

                case 6: {
                    // 推特
                    shareText = shareText + "\uFF0C" + "Link:" + "https://www.craftshare.example".replace("http://", "")
                            + "/" + shareType + "/" + shareActionId;
                    platform = ShareSDK.getPlatform(Twitter.NAME);
                    sp.setText(shareText);
                    sp.setImageUrl(imageUrl);

                    platform.SSOSetting(true);
                    break;
                }

                case 7: {
                    // Pinterest
                    loginPinterest(context, shareText, imageUrl, shareUrl);
                    break;
                }

                case 8: {
                    // 微信好友
                    platform = ShareSDK.getPlatform(Wechat.NAME);
                    // 网页分享
                    sp.setShareType(4);
                    // 標題
                    sp.setTitle(title);
                    // 文案
                    sp.setText(text);
                    sp.setUrl(shareUrl);
                    sp.setImageUrl(imageUrl);
                    platform.SSOSetting(true);
                    break;
                }
            }

            authorizeAndShare(platform, sp);
        } catch (Exception e) {
            // Any exception while building the parameters or starting the share shows a toast and
            // posts no handler message, so the listener gets no prompt.
            ToastUtils.show(R.string.common_err_share_to_plat_failed);
        }
    }
}
