/*
 * Shows one web page inside a fragment that has its own toolbar. bindView reads the URL from the
 * arguments, wires the click listener to a new toolbar and finds the WebView. onViewCreated then
 * sets up the WebView and loads the URL, so it needs bindView to have run first. PageWebViewClient
 * switches the loading indicator as pages start and finish, refuses pages with certificate errors
 * after telling the user, and swallows some URL schemes. TitleChromeClient swaps the toolbar's
 * loading text for the page's own title.
 */
package com.alletra.kiinii.common.webview;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.base.fragment.BaseFragment;
import com.alletra.kiinii.common.util.LogUtils;
import com.alletra.kiinii.common.util.PageManager;
import com.alletra.kiinii.common.util.ScreenUtils;
import com.alletra.kiinii.common.view.toolbar.SgkToolBar;

public class WebViewFragment extends BaseFragment {

	private SgkToolBar toolbar;

	private WebView webView;
	private String url;

	@Override
	public View createView(LayoutInflater inflater,
						   @Nullable ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_webview, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Scripts may open windows, but with multiple windows off those loads stay in this same
		// WebView.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setSupportMultipleWindows(false);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

		//屏蔽缓存
		webView.getSettings().setAppCacheEnabled(false);
		// With the app cache also off, each load is fetched from the network rather than from
		// cached copies.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setDefaultTextEncodingName("UTF-8");

		webView.getSettings().setSupportMultipleWindows(false);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		webView.getSettings().setAllowFileAccess(false);

		// Overview mode plus a wide viewport scale a desktop-width page down to fit the screen.
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);
		// setMixedContentMode exists only from API 21; older devices keep the platform default.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		}

		webView.setVerticalScrollBarEnabled(true);
		webView.setScrollbarFadingEnabled(false);
		webView.setVerticalFadingEdgeEnabled(false);
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		// Clients are attached before loadUrl so the very first page already drives the loading
		// indicator and the title.
		webView.setWebViewClient(new PageWebViewClient());
		webView.setWebChromeClient(new TitleChromeClient());
		webView.loadUrl(url);
	}

	@Override
	public void bindView(View view, Bundle savedInstanceState) {
		// initClickEvent must come before initToolbar, because the toolbar receives
		// itemClickListener at the moment it is built.
		pageManager = PageManager.fromActivity(getBaseActivity());
		// Expects the arguments bundle WebViewActivity builds; the value under this key can be
		// null.
		url = getArguments().getString("EXT_KEY_WEBVIEW_URL");
		initClickEvent();
		initToolbar();
		// Assigned only here, and onViewCreated uses it without a null check.
		webView = (WebView) findViewById(R.id.fragment_main_webview);
	}

	@Override
	public void prepare(Bundle savedInstanceState) {

	}

	private void initClickEvent() {
		// Only click type 101 from the toolbar is handled, by going back; every other type is
		// ignored.
		itemClickListener = new SgkItemClickListener() {
			@Override
			public void clickView(View v, int type, int pos, Object data) {
				switch (type) {
					case 101:
						goBack();
						break;
				}
			}
		};
	}

	private void initToolbar() {
		toolbar = new SgkToolBar(getContext());
		toolbar.setRightTextVisible(View.GONE);
		// Placeholder text until TitleChromeClient receives the document title.
		toolbar.setTitle(getString(R.string.webview_title_loading));
		toolbar.setOnClickEvent(itemClickListener);
		addToolBar(toolbar);
	}

	private class PageWebViewClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			showLoading(false);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			showLoading(true);
		}


		@Override
		public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
			// When ScreenUtils reports the activity as not valid, no dialog is built and the
			// request is cancelled at once.
			if (!ScreenUtils.isActivityValid(getActivity())) {
				handler.cancel();
				return;
			}
			final AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
			builder.setMessage(R.string.notification_error_ssl_cert_invalid);
			// Both buttons cancel, so the dialog only informs the user; the page with the bad
			// certificate never loads either way.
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

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			LogUtils.debug("WebViewFragment", "url:" + url);
			// Returning true consumes any URL beginning with intent or youku, so the WebView does
			// not try to load it; all other URLs get the default WebViewClient handling.
			if(url.startsWith("intent") || url.startsWith("youku")) {
				return true;
			}
			return super.shouldOverrideUrlLoading(view, url);
		}

	}

	private class TitleChromeClient extends WebChromeClient {
		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			// Replaces the loading placeholder set in initToolbar; fires again for each page the
			// WebView navigates to.
			toolbar.setTitle(title);
		}
	}
}
