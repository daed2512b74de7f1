/*
 * Hosts the comment list screen: initComp builds a PageManager on the frame_general_toolbar
 * container and offsets it by the status bar height. When the "type" extra is 68, initData
 * forwards the launching intent's whole extras bundle to CommentMsgFragment. Swipe-back is turned
 * off in onCreate.
 */
package com.alletra.kiinii.message.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.activity.BaseActivity;
import com.alletra.kiinii.common.util.PageManager;
import com.alletra.kiinii.common.util.ScreenUtils;
import com.alletra.kiinii.message.fragment.CommentMsgFragment;

public class CommentActivity extends BaseActivity {

	/**
	 * No toolbar is installed as action bar here; only the status bar top margin is applied,
	 * through new full-size RelativeLayout params.
	 */
	private void initStatusBarColor() {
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
		// Any type other than 68, including the -1 default for a missing extra, leaves the
		// container empty.
		int type = intent.getIntExtra("type", -1);
		switch (type) {
			case 68:
				// 跳转到评论列表页
				type = intent.getIntExtra("type", -1);
				switchPage(68, intent.getExtras());
				break;
		}

	}

	@Override
	public int initLayout(Bundle savedInstanceState) {
		return R.layout.activity_comment;
	}

	@Override
	public void onBackPressed() {
		if (!dispatchKeyEvent(KeyEvent.KEYCODE_BACK, null)) {
			goBack();
		}
	}

	public void switchPage(int pageType, Bundle bundle) {
		switch (pageType) {
			case 68:
				mPageManager.navigateTo(CommentMsgFragment.class, bundle, 2);
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Called before super.onCreate so swipe-back is already disabled when the base activity
		// creates itself.
		setSwipeBackEnableBeforeCreate(false);
		super.onCreate(savedInstanceState);
	}

}
