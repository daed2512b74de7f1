/*
 * Shows one web page full screen in the general toolbar layout. start() puts the URL into the
 * intent, initData copies it into the extras bundle, and switchPage hands that bundle to a
 * WebViewFragment through the PageManager.
 */
package com.alletra.kiinii.common.webview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.activity.BaseActivity;
import com.alletra.kiinii.common.util.PageManager;

public class WebViewActivity extends BaseActivity {

	public static void start(Context context, String url) {
		Intent intent = new Intent(context, WebViewActivity.class);
		intent.putExtra("EXT_KEY_WEBVIEW_URL", url);
		context.startActivity(intent);
	}

	@Override
	public void initComp(Bundle savedInstanceState) {
		// Must run before initData, because switchPage navigates through mPageManager.
		mPageManager = new PageManager(this, R.id.frame_general_toolbar);
	}

	@Override
	public void initData(Intent intent) {
		if (intent != null) {
			String url = intent.getStringExtra("EXT_KEY_WEBVIEW_URL");
			Bundle bundle = intent.getExtras();
			// getExtras can return null, so a fresh bundle keeps putString from failing; the URL,
			// which may itself be null, is written under the key WebViewFragment reads.
			if (null == bundle) {
				bundle = new Bundle();
			}
			bundle.putString("EXT_KEY_WEBVIEW_URL", url);
			switchPage(0, bundle);
		}
	}

	/**
	 * position is ignored: every call shows WebViewFragment with the given bundle and the same
	 * navigation mode 3.
	 */
	public void switchPage(int position, Bundle bundle) {
		mPageManager.navigateTo(WebViewFragment.class, bundle, 3);
	}

	@Override
	public int initLayout(Bundle savedInstanceState) {
		return R.layout.activity_common_general_toolbar_fragment;
	}

}
