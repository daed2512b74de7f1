/*
 * Shows a tutorial's outline card, built in code: a suggestion line that names the creator in
 * colour, a divider, a titled header and a WebView that renders the outline as HTML. initView adds
 * these children in that order and finishes with initWebView. setData loads the page and styles
 * the creator name, hiding either part when its input is empty. pause, resume and release pass the
 * host's lifecycle through to the WebView.
 */
package com.alletra.kiinii.common.view.post;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.view.BLinearLayout;
import com.alletra.kiinii.common.util.DensityUtil;
import com.alletra.kiinii.common.util.HtmlUtil;
import com.alletra.kiinii.common.util.StringUtils;

public class PostTutorialOutlineView extends BLinearLayout{
    private TextView titleView;
    /**
     * Package-private, and created in initWebView, so it is null until initView has run.
     */
    WebView webView;

    public PostTutorialOutlineView(Context context) {
        super(context);
    }

    public PostTutorialOutlineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PostTutorialOutlineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Forwards to WebView.onPause; pairs with resume.
     */
    public void pause(){
        webView.onPause();
    }

    public void resume(){
        webView.onResume();
    }

    /**
     * Destroys the WebView; no other method on it should be called afterwards, including pause,
     * resume or setData.
     */
    public void release(){
        webView.destroy();
    }

    @Override
    protected void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundResource(R.color.shape_normal_white_corner);

        int margin = getResources().getDimensionPixelSize(R.dimen.default_margin_large);

        // Top line for the creator suggestion; its text is set only in setData.
        titleView = new TextView(getContext());
        titleView.setTextColor(getResources().getColor(R.color.common_text_light));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        titleView.setPadding(margin,margin,margin,margin);
        addView(titleView);

        View splitLine = new View(getContext());
        // The divider is divider_height_ordinary tall and inset by the large margin on both sides.
        LinearLayout.LayoutParams splitLimeParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,getResources().getDimensionPixelSize(R.dimen.divider_height_ordinary));
        splitLimeParams.setMargins(margin,0,margin,0);
        splitLine.setLayoutParams(splitLimeParams);
        splitLine.setBackgroundResource(R.color.grey_background);
        addView(splitLine);

        RelativeLayout titleLayout = new RelativeLayout(getContext());
        titleLayout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
        titleLayout.setPadding(margin,margin,margin,margin);
        addView(titleLayout);

        View titleTag = new View(getContext());
        titleTag.setBackgroundResource(R.color.blue_vertical_long_line_bg);
        // The bar is 5 dp by 20 dp, converted to pixels for the screen's density.
        RelativeLayout.LayoutParams tagLayoutParams = new RelativeLayout.LayoutParams(DensityUtil.dp2px(getContext(),5),
                DensityUtil.dp2px(getContext(), 20));
        tagLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        titleTag.setLayoutParams(tagLayoutParams);
        titleLayout.addView(titleTag);

        TextView titleText = new TextView(getContext());
        RelativeLayout.LayoutParams titleLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        titleLayoutParams.addRule(RelativeLayout.RIGHT_OF, titleTag.getId());
        titleLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        titleText.setLayoutParams(titleLayoutParams);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP,22);
        titleText.setText(getResources().getString(R.string.label_post_tutorial_outline));
        titleText.setTextColor(getResources().getColor(R.color.common_text_dark));
        titleText.setPadding(margin,0,0,0);
        titleLayout.addView(titleText);

        initWebView();
    }

    private void initWebView() {
        int margin = getResources().getDimensionPixelSize(R.dimen.default_margin_large);
        webView = new WebView(getContext());
        LinearLayout.LayoutParams webViewLineParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The inset is half the large margin on each side, narrower than the card's other insets.
        webViewLineParams.setMargins(margin / 2, 0, margin / 2, 0);
        webView.setLayoutParams(webViewLineParams);
        final WebSettings settings = webView.getSettings();
        // JavaScript is enabled for whatever page setData loads.
        settings.setJavaScriptEnabled(true);
        // Network images start blocked; the delayed task below lifts the block 200 ms later on the
        // WebView's message queue.
        settings.setBlockNetworkImage(true);
        webView.postDelayed(new Runnable() {
            @Override
            public void run() {
                settings.setBlockNetworkImage(false);
            }
        },200);
        // The key listener and the WebView client each receive this view.
        webView.setOnKeyListener(new WebKeyListener(this));
        webView.setWebViewClient(new WebViewClientImpl(this));
        addView(webView);
    }

    public void setData(String outline, String creatorName) {
        // A non-empty outline is normalized, wrapped into a full page by HtmlUtil and loaded with
        // a null base URL. An empty outline hides the WebView, and nothing here makes it visible
        // again on a later call.
        if (StringUtils.isNotEmpty(outline)) {
            String result = HtmlUtil.buildPage(HtmlUtil.normalize(outline));
            // Loaded as UTF-8 text, not percent-encoded data, so '#' and '%' in the outline stay.
            webView.loadDataWithBaseURL(null, result, "text/html", "UTF-8", null);
        }else
            webView.setVisibility(View.GONE);
        // An empty creator name hides the suggestion line; as with the WebView, nothing here makes
        // it visible again later.
        if (StringUtils.isNotEmpty(creatorName)) {
            // The name is inserted into the suggestion template, and then its first occurrence in
            // the result is located for colouring.
            String title = String.format(getResources().getString(R.string.publish_suggestion_tips),creatorName);
            int index = title.indexOf(creatorName);
            // When the name is not found, titleView keeps its earlier text. For example, a
            // three-letter name found at index 10 colours characters 10 through 12, because the
            // span end of 13 is exclusive.
            if (index != -1) {
                SpannableString spannableString = new SpannableString(title);
                spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_text_blue)), index, index + creatorName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                titleView.setText(spannableString);
            }
        }else
            titleView.setVisibility(View.GONE);
    }
}
