/*
 * A bridge-enabled WebView that renders HTML fragments inside a fixed page shell, can clip its
 * measured height to a dp cap, and turns taps in the page into app navigation. loadHtml wraps the
 * fragment with script and CSS and lets HtmlUtils rewrite it while collecting image ids. It then
 * loads the page and registers bridge handlers that open a photo viewer or a video player, using
 * the info given to setPlayerInfo. Link taps open a separate web screen instead of navigating
 * here, and SSL errors are cancelled from either button of a notice dialog.
 */
package com.alletra.kiinii.base.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.alletra.kiinii.R;
import com.alletra.kiinii.common.util.ActivityRouter;
import com.alletra.kiinii.common.util.DensityUtil;
import com.alletra.kiinii.common.util.HtmlUtils;
import com.alletra.kiinii.common.util.LogUtils;
import com.alletra.kiinii.common.util.SessionManager;
import com.alletra.kiinii.personal.dialog.VipDialog;
import com.alletra.kiinii.player.PlayerActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SWebView extends BridgeWebView {

    public interface OnAutoHideListener {
        void onAutoHideChanged(boolean visible);
    }

    /**
     * Passed to HtmlUtils.buildHtmlContent on every load, so a change only affects pages loaded
     * afterwards.
     */
    int hideEp = 0;

    /**
     * Cap in dp; 0 or less means the measured height is never cut.
     */
    private int autoHideHeight = 0;

    private OnAutoHideListener autoHideListener;
    /**
     * These four fields are forwarded unchanged to the player and the photo viewer. They are null
     * or 0 until setPlayerInfo is called.
     */
    private String subtitle;
    private String sourceId;
    private int sourceType;
    private String sourceName;

    public int getAutoHideHeight() {
        return autoHideHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Runs after the normal measure on every pass. With a 50 dp cap at 3x density the limit is
        // 150 px: a measured 400 px is cut to 150 and the listener hears true, while 120 px stays
        // as it is and the listener hears false.
        if (getAutoHideHeight() > 0) {
            int height = DensityUtil.dp2px(getContext(), getAutoHideHeight());
            if (height > -1 && getMeasuredHeight() > height) {
                if (autoHideListener != null)
                    autoHideListener.onAutoHideChanged(true);
                setMeasuredDimension(getMeasuredWidth(), height);
            } else {
                if (autoHideListener != null)
                    autoHideListener.onAutoHideChanged(false);
            }
        }
    }

    public SWebView(Context context) {
        super(context);
        initSettings();
    }

    private void initSettings() {
        // Returning true consumes every long press, so the web view's own long-press behavior does
        // not run.
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });
        getSettings().setJavaScriptEnabled(true);
        // This value is overwritten below on every path, so the final algorithm is TEXT_AUTOSIZING
        // from KitKat on (NORMAL if that throws) and NORMAL before KitKat.
        getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        getSettings().setDefaultFontSize(14);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            try {
                getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
            } catch (Exception ignore) {
                getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
            }
        } else {
            getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        }
        // The custom client routes URL loads and SSL errors through SslWebViewClient and still
        // extends the bridge client for bridge URLs.
        setWebViewClient(new SslWebViewClient(SWebView.this));
    }

    private void openPlayer(String formatUrl) {
        // Uses the fields set by setPlayerInfo, which may still be null or 0 if it was never
        // called.
        PlayerActivity.start(getContext(), formatUrl, subtitle, sourceId, sourceType, sourceName);
    }

    public void setPlayerInfo(String subtitle, String sourceId, int sourceType, String sourceName) {

        this.sourceId = sourceId;
        this.subtitle = subtitle;
        this.sourceType = sourceType;
        this.sourceName = sourceName;
    }

    /**
     * Static nested client, so it holds no reference to the outer SWebView beyond the one passed
     * to its base class.
     */
    private static class SslWebViewClient extends BridgeWebViewClient {

        SslWebViewClient(BridgeWebView webView) {
            super(webView);
        }
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            LogUtils.debug("SWebView","url:"+url);
            // Empty URLs and URLs starting with "yy" are left to the base bridge client's own
            // handling.
            if (TextUtils.isEmpty(url) || url.startsWith("yy")) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            // Any other URL opens in a separate web screen, and returning true keeps this view
            // from loading it.
            ActivityRouter.openWebView(view.getContext(), url);

            return true;
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            // Both buttons cancel the handler, so a page with a certificate error never loads; the
            // dialog only informs the user. Dismissing it without a button calls neither.
            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            builder.setMessage(R.string.notification_error_ssl_cert_invalid);
            builder.setPositiveButton(R.string.common_btn_confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handler.cancel();
                }
            });
            builder.setNegativeButton(R.string.common_btn_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handler.cancel();
                }
            });
            final AlertDialog dialog = builder.create();
            dialog.show();
        }

    }

    public void setAutoHideHeight(int autoHideHeight) {
        this.autoHideHeight = autoHideHeight;
    }

    public void setAutoHidelistener(OnAutoHideListener listener) {
        autoHideListener = listener;
    }

    /**
     * Same as loadHtml with needSugar set to false.
     */
    public void setData(String html) {
        loadHtml(html, false);
    }

    public void loadHtml(String html, boolean needSugar) {
        // Height of the video container in CSS, as 9/16 of the current width converted from px to
        // dp. For example, 1080 px at 3x density gives 1080*9/16 = 607 px, about 202 dp. Before
        // layout getWidth() is 0, so the container gets 0 px height.
        int width = DensityUtil.pxToDp(getContext(), getWidth() * 9 / 16);
        DensityUtil.pxToDp(getContext(), 96);
        Log.d("width", width + "");

        // The shell defines three page functions that call bridge handlers. onClickVideo sends
        // playVideo with the element's video and data-vid attributes. toggle hides the clicked
        // element, shows toggle-content and sends expend. onClickImg sends onClickImg with src and
        // data-suid.
        String header = "<html>" +
                "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />" +
                "<head>" + "\n" +
                "<script type=\"text/javascript\">" + "\n" +
                " function onClickVideo(video) {" + "\n" +
                "var url = video.getAttribute('video')" + "\n" +
                "var dataVid = video.getAttribute('data-vid')" + "\n" +
                "WebViewJavascriptBridge.callHandler(\n" +
                "        'playVideo'\n" +
                "        , {'url': url, 'dataVid': dataVid}\n" +
                "        , function(responseData) {\n" +
                "            document.getElementById(\"show\").innerHTML = \"send get responseData from java, data = \" + responseData\n" +
                "        }\n" +
                "    );" +
                "     console.log(url);" + "\n" +
                " }" + "\n" +
                " function toggle(toggle) {" + "\n" +
                "toggle.style.display='none'" + "\n" +
                "document.getElementById('toggle-content').style.display = 'block';" + "\n" +
                "WebViewJavascriptBridge.callHandler(\n" +
                "        'expend'\n" +
                "        , {'expend': 'expend'}\n" +
                "        , null" +
                "    ); " +
                "}" + "\n" +
                "function onClickImg(img) {" + "\n" +
                "var url = img.getAttribute('src')" + "\n" +
                "var dataSuid = img.getAttribute('data-suid')" + "\n" +
                "WebViewJavascriptBridge.callHandler(\n" +
                "        'onClickImg'\n" +
                "        , {'src': url, 'data-suid': dataSuid}\n" +
                "        , null" +
                "    ); " +
                "}" +
                "</script>" +
                "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> <style type=\"text/css\">\n" +
                "p{\n" +
                " word-break:break-all;\n" +
                "}\n" +
                ".onlyimg,blockquote{\n" +
                " padding:0px;\n" +
                " margin:0px;\n" +
                "}\n" +
                "img{\n" +
                " width:100%;\n" +
                " height:auto;\n" +
                " margin-bottom: 20px;}\n" +
                ".video{\n" +
                " width:auto;\n" +
                " height:100%;\n" +
                " display:block;\n" +
                " margin:auto;" +
                "\n}\n" +
                ".video-image-container{\n" +
                "    width:100%;\n" +
                "    height:" + width + "px;\n" +
                "    position: relative;\n" +
                "    background: #000000;\n" +
                "}\n" +
                ".overlay {\n" +
                "    width: 48px;\n" +
                "    height: 48px;\n" +
                "    position: absolute;\n" +
                "    top: 50%;\n" +
                "    left: 50%;\n" +
                "    margin: -24px 0 0 -24px;" +
                "}" +
                ".toggle {\n" +
                "text-align:center;" +
                "color:#576B95;" +
                "    padding: 10px 0 10px 0px;" +
                "}" +
                "</style>\n" +
                "</head>" +
                "<body>";
        String ending = "</body>" +
                "</html>";
        // The caller's fragment becomes the body between the fixed shell and the closing tags.
        html = header + html + ending;
        // filled with data-suid -> image url, in page order
        LinkedHashMap<String, String> dataSuids = new LinkedHashMap<String, String>();
        // The map is captured by the onClickImg handler registered below, so each load's handler
        // works from the images of that load.
        html = HtmlUtils.buildHtmlContent(getContext(), html, needSugar, hideEp, dataSuids);
        Log.d("SWebView", html);
        // Uses a fixed base URL, so relative references in the fragment resolve against it.
        loadDataWithBaseURL("https://cdn.example", html, "text/html", "charset=UTF-8", null);
        // Builds the viewer list from every collected image URL in page order and opens it at the
        // tapped image. For example, with suids a, b, c and a tap on b, the list holds three URLs
        // and toIndex is 1; an unknown suid starts at 0. Malformed JSON is printed and the tap is
        // ignored.
        registerHandler("onClickImg", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                JSONObject obj = null;
                try {
                    obj = new JSONObject(data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (obj != null) {
                    obj.optString("src");
                    String suid = obj.optString("data-suid");
                    ArrayList<String> finalSource = new ArrayList<String>();
                    int toIndex = 0;
                    int index = 0;
                    for (Map.Entry<String, String> stringStringEntry : dataSuids.entrySet()) {
                        finalSource.add(stringStringEntry.getValue());
                        if (TextUtils.equals(stringStringEntry.getKey(), suid)) {
                            toIndex = index;
                        }
                        index++;
                    }
                    ActivityRouter.openPhotoViewerWithPost(getContext(), finalSource, toIndex, sourceId, Integer.toString(sourceType), subtitle, sourceName);
                }
            }
        });
        // Checks VIP status before login, so a user who is not VIP gets VipDialog even when logged
        // out. Without a dataVid the URL opens as a web page; with one, the player opens. Any
        // exception, including bad JSON, is swallowed.
        registerHandler("playVideo", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    if (!SessionManager.isVip()) {
                        new VipDialog(getContext()).show();
                        return;

                    }
                    if (!SessionManager.isLoggedIn()) {

                        ActivityRouter.openLoginByLoginType(getContext(), true);
                        return;
                    }
                    JSONObject obj = new JSONObject(data);
                    String url = obj.optString("url");
                    String bodyId = obj.optString("dataVid");
                    if (TextUtils.isEmpty(bodyId)) {
                        ActivityRouter.openWebView(getContext(), url);
                        return;
                    }
                    openPlayer(url);
                } catch (Exception ignore) {

                }
            }
        });

    }

    /**
     * Only affects later calls to loadHtml, because the value is read when the page is built.
     */
    public void setHideEp(int hideEp) {
        this.hideEp = hideEp;
    }


    public SWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSettings();
    }

    public SWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSettings();
    }

}
