/*
 * Stacks an SWebView over a centered text toggle so the user can switch between a height-capped
 * view of the web content and its full height. The cap, in dp, is kept here and in the inner web
 * view. The inner view reports from its measure pass whether the cap clipped anything, and that
 * report shows or hides the toggle. The click handler turns the cap off and back on. Both paths
 * pass the new state to an optional outer listener.
 */
package com.alletra.kiinii.base.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.common.util.DensityUtil;

public class AutoHideSWebView extends LinearLayout {
    private SWebView webView;
    private TextView hideButton;
    /**
     * The cap in dp is kept here so a click can restore it after the web view's own cap has been
     * cleared to 0.
     */
    private int autoHideHeight;
    /**
     * Optional, because every use is null-checked; leaving it unset only drops the notifications.
     */
    private OnAutoHideSWebViewListener listener;

    public interface OnAutoHideSWebViewListener {
        void onAutoHideChanged(boolean visable);
    }

    public int getAutoHideHeight() {
        return autoHideHeight;
    }

    public SWebView getSWebView() {
        return webView;
    }

    public AutoHideSWebView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // initViews must run before initListeners, because the listeners dereference hideButton
        // and webView.
        initViews();
        initListeners();
    }

    public AutoHideSWebView(Context context) {
        super(context);
        initViews();
        initListeners();
    }


    public AutoHideSWebView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
        initListeners();
    }

    private void initViews() {
        setOrientation(VERTICAL);
        LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        webView = new SWebView(getContext());
        addView(webView, layoutParams);
        // The toggle starts with no text; it only gets a label from the two listeners below.
        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, DensityUtil.dp2px(getContext(),15), 0, DensityUtil.dp2px(getContext(),15));
        layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        hideButton = new TextView(getContext());
        int padding = DensityUtil.dp2px(getContext(),5);
        hideButton.setPadding(padding,padding,padding,padding);
        hideButton.setTextColor(0xff576b95);
        hideButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        addView(hideButton, layoutParams);
    }

    private void initListeners() {
        hideButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A positive cap means content is being clipped. Clearing it and switching the web
                // view to WRAP_CONTENT lets the view grow to the full content height. With the cap
                // at 0, SWebView.onMeasure skips its check, so the toggle stays visible to allow
                // re-collapsing.
                if (webView.getAutoHideHeight() > 0) {
                    webView.setAutoHideHeight(0);
                    ViewGroup.LayoutParams layoutParams = webView.getLayoutParams();
                    layoutParams.height = LayoutParams.WRAP_CONTENT;
                    webView.setLayoutParams(layoutParams);
                    hideButton.setText(getResources().getString(R.string.webview_hide));
                    if (listener != null) {
                        listener.onAutoHideChanged(false);
                    }
                } else {
                    // The stored cap is restored, and requestLayout forces a new measure so
                    // SWebView cuts its height again. The layout params stay WRAP_CONTENT from the
                    // previous click.
                    webView.setAutoHideHeight(autoHideHeight);
                    webView.requestLayout();
                    hideButton.setText(getResources().getString(R.string.webview_show_all));
                    if (listener != null) {
                        listener.onAutoHideChanged(true);
                    }
                }
            }
        });
        webView.setAutoHidelistener(new SWebView.OnAutoHideListener() {
            @Override
            public void onAutoHideChanged(boolean visible) {
                // This fires on every measure pass while a cap is set, not only on changes. true
                // means the content was taller than the cap and was cut, so the toggle appears and
                // offers to show all; false hides it.
                if (visible) {
                    hideButton.setVisibility(VISIBLE);
                    hideButton.setText(getResources().getString(R.string.webview_show_all));
                } else {
                    hideButton.setVisibility(GONE);
                }

                if (listener != null) {
                    listener.onAutoHideChanged(visible);
                }
            }
        });
    }

    /**
     * Set this before the first layout. A value of 0 or less turns clipping off in
     * SWebView.onMeasure.
     */
    public void setAutoHideHeight(int autoHideHeight) {
        webView.setAutoHideHeight(autoHideHeight);
        this.autoHideHeight = autoHideHeight;
    }

    public void setOnAutoHideSWebViewListener(OnAutoHideSWebViewListener listener) {
        this.listener = listener;
    }
}
