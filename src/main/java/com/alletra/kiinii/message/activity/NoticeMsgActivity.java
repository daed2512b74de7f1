/*
 * Two-tab message center: a ViewPager holds MsgNoticeFragment at index 0 and MsgChatDialogFragment
 * at index 1, and a MsgToolBar shows the matching tab, code 100 for notices and 200 for chats. Tab
 * clicks go through switchPage, which moves both the toolbar and the pager. Swipes go through
 * MyOnPageChangeListener, which moves only the toolbar tab, so the two stay in step either way.
 * initComp must look up toolBar and pager before the init helpers use them.
 */
package com.alletra.kiinii.message.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.activity.BaseActivity;
import com.alletra.kiinii.base.adapter.SgkFragmentStatePagerAdapter;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.base.fragment.BaseFragment;
import com.alletra.kiinii.common.util.ScreenUtils;
import com.alletra.kiinii.common.util.SessionManager;
import com.alletra.kiinii.message.fragment.MsgChatDialogFragment;
import com.alletra.kiinii.message.fragment.MsgNoticeFragment;
import com.alletra.kiinii.message.view.MsgToolBar;

import java.util.ArrayList;
import java.util.List;

public class NoticeMsgActivity extends BaseActivity {

	private MsgToolBar toolBar;
	private ViewPager pager;
	private List<BaseFragment> fragments = new ArrayList<BaseFragment>();

	/**
	 * Order in the list fixes the pager indexes that switchPage and onPageSelected rely on:
	 * notices are item 0, chat dialogs item 1.
	 */
	private void initPageAdapter() {
		fragments = new ArrayList<BaseFragment>();

		fragments.add(new MsgNoticeFragment());
		fragments.add(new MsgChatDialogFragment());

		pager.setAdapter(new SgkFragmentStatePagerAdapter(getSupportFragmentManager(), fragments));
		pager.addOnPageChangeListener(new MyOnPageChangeListener());
	}

	/**
	 * The tp_toolbar Toolbar becomes the action bar, while the status bar margin goes onto the
	 * MsgToolBar field's existing params, edited in place. The null check skips the margin when
	 * that view has no params yet.
	 */
	private void initStatusBarColor() {
		Toolbar toolBar = (Toolbar) findViewById(R.id.tp_toolbar);
		toolBar.setTitle("");
		setSupportActionBar(toolBar);

		int statusBarHeight = ScreenUtils.getStatusBarHeight(getApplicationContext());
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.toolBar.getLayoutParams();
		if (null != layoutParams) {
			layoutParams.setMargins(0, statusBarHeight, 0, 0);
		}


	}

	private void initToolBar() {
		toolBar.setOnClickEvent(new SgkItemClickListener() {
			@Override
			public void clickView(View v, int tabPageType, int pos, Object data) {
				// Tab code 100 opens the notice page and 200 the chat page; any other code is
				// passed to dispatchToolBarEvent and the activity closes.
				if (tabPageType == 100) {
					switchPage(5, null);
				} else if (tabPageType == 200) {
					switchPage(6, null);
				} else {
					dispatchToolBarEvent(tabPageType);
					finish();
				}

			}
		});

	}

	@Override
	public void initComp(Bundle savedInstanceState) {
		toolBar = (MsgToolBar) findViewById(R.id.tp_message);
		pager = (ViewPager) findViewById(R.id.vp_message_page);

		initPageAdapter();
		initToolBar();
		initStatusBarColor();
	}

	@Override
	public void initData(Intent intent) {
		SessionManager.restoreSession(getApplicationContext());
		// The session is restored first; then type 6 opens the chat tab, and any other value,
		// including the 0 default, opens the notice tab.
		int msgPageType = intent.getIntExtra("type", 0);
		if (msgPageType == 6) {
			switchPage(6, null);
		} else {
			switchPage(5, null);
		}

	}

	@Override
	public int initLayout(Bundle savedInstanceState) {
		return R.layout.activity_message_launch;
	}

	public void switchPage(int pageType, Bundle bundle) {

		switch (pageType) {
			case 5:
				toolBar.selectTab(100);
				pager.setCurrentItem(0);
				break;
			case 6:
				toolBar.selectTab(200);
				pager.setCurrentItem(1);
				break;
		}
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Any position other than 0 selects the chat tab 200.
			if (position == 0) {
				toolBar.selectTab(100);
			} else {
				toolBar.selectTab(200);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

	}
}
