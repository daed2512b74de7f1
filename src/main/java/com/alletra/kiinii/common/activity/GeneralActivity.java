/*
 * Hosts one fragment container and chooses which fragment to show from the integer "type" extra of
 * the launching intent. switchPage uses mPageManager, which initComp creates, so initComp must
 * have run before initData passes a type to switchPage. On KitKat and later the status bar is made
 * translucent, so the fragment container gets a top margin equal to the status bar height to start
 * below it.
 */
package com.alletra.kiinii.common.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.activity.BaseActivity;
import com.alletra.kiinii.publish.fragment.PubBroadcastFragment;
import com.alletra.kiinii.common.util.PageManager;
import com.alletra.kiinii.common.util.ScreenUtils;

public class GeneralActivity extends BaseActivity
{
	@Override
	public void initData(Intent intent)
	{
		if (intent != null)
		{
			// A missing "type" extra gives -1, which falls to the default branch, so no fragment
			// is shown.
			int type = intent.getIntExtra("type", -1);
			switchPage(type, intent.getExtras());
		}
	}

	@Override
	public int initLayout(Bundle savedInstanceState)
	{
		return R.layout.activity_general;
	}

	@Override
	public void initComp(Bundle savedInstanceState)
	{
		mPageManager = new PageManager(this, R.id.fragment_container);

		initStatusBarColor();
	}

	private void initStatusBarColor()
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
		{
			WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
			// OR-ing the flag into the existing flags keeps any window flags already set.
			localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
		}
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle("");
		setSupportActionBar(toolbar);
		FrameLayout frameLayout = (FrameLayout) findViewById(R.id.fragment_container);
		// The status bar height becomes the container's top margin, so content is not drawn under
		// the translucent status bar.
		int statusHeight = ScreenUtils.getStatusBarHeight(getApplicationContext());
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		layoutParams.setMargins(0, statusHeight, 0, 0);
		frameLayout.setLayoutParams(layoutParams);
	}

	public void switchPage(int type, Bundle extras)
	{
		switch (type)
		{
		case 39:
			mPageManager.navigateTo(PubBroadcastFragment.class, null, 1);
			break;

		default:
			break;
		}
	}

	@Override
	public void onBackPressed()
	{
		// Back is first offered to dispatchKeyEvent, and goBack runs only when that call returns
		// false.
		if (!dispatchKeyEvent(7, null))
		{
			goBack();
		}
	}
}
