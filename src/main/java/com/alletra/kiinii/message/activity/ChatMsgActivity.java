/*
 * Shows a single chat conversation in a toolbar screen: initComp builds a PageManager over the
 * frame_general_toolbar container and pushes that frame below the status bar. initData then reads
 * the "type" extra and, for type 7, copies the ChatDialogMsg "data" extra into a new bundle for
 * switchPage. switchPage uses the PageManager that initComp created to navigate to
 * MsgChatWithFragment.
 */
package com.alletra.kiinii.message.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.activity.BaseActivity;
import com.alletra.kiinii.common.model.ChatDialogMsg;
import com.alletra.kiinii.common.util.PageManager;
import com.alletra.kiinii.common.util.ScreenUtils;
import com.alletra.kiinii.message.fragment.MsgChatWithFragment;

public class ChatMsgActivity extends BaseActivity {

	/**
	 * Installs tp_toolbar as the action bar with an empty title. It then replaces the frame's
	 * layout params with full-size RelativeLayout params whose top margin equals the status bar
	 * height, so content starts below the status bar.
	 */
	private void initStatusBarColor() {
		Toolbar toolBar = (Toolbar) findViewById(R.id.tp_toolbar);
		toolBar.setTitle("");
		setSupportActionBar(toolBar);

		FrameLayout mainLayout = (FrameLayout) findViewById(R.id.frame_general_toolbar);
		int statusBarHeight = ScreenUtils.getStatusBarHeight(getApplicationContext());
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		layoutParams.setMargins(0, statusBarHeight, 0, 0);
		mainLayout.setLayoutParams(layoutParams);

	}

	@Override
	public void initComp(Bundle savedInstanceState) {
		mPageManager = new PageManager(this, R.id.frame_general_toolbar);
		initStatusBarColor();
	}

	@Override
	public void initData(Intent intent) {
		if (intent == null) {
			return;
		}
		// A missing "type" reads as -1 and, like any value other than 7, opens no page.
		int type = intent.getIntExtra("type", -1);
		switch (type) {
			case 7:
				Bundle bundle = new Bundle();
				bundle.putSerializable("data", (ChatDialogMsg) intent.getSerializableExtra("data"));
				switchPage(7, bundle);
				break;
		}

	}

	@Override
	public int initLayout(Bundle savedInstanceState) {
		return R.layout.activity_common_general_toolbar_fragment;
	}

	@Override
	public void onBackPressed() {
		// The back key is offered to dispatchKeyEvent first; goBack runs only when that returns
		// false.
		if (!dispatchKeyEvent(KeyEvent.KEYCODE_BACK, null)) {
			goBack();
		}
	}

	public void switchPage(int pageType, Bundle bundle) {
		switch (pageType) {
			case 7:
				mPageManager.navigateTo(MsgChatWithFragment.class, bundle, 2);
				break;
		}
	}


}
