/*
 * Opens one publish fragment under a toolbar, chosen by the integer "type" extra of the launching
 * intent. initComp builds the page manager on the toolbar frame and pushes that frame below the
 * status bar. initData then reads the extra and calls switchPage, which uses mPageManager, so
 * initComp has to run first. Every fragment here opens with null arguments and 1 as the page
 * manager's third argument, so nothing else from the intent reaches the fragment.
 */
package com.alletra.kiinii.publish.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.activity.BaseActivity;
import com.alletra.kiinii.common.util.PageManager;
import com.alletra.kiinii.common.util.ScreenUtils;
import com.alletra.kiinii.publish.fragment.PubBlogTextFragment;
import com.alletra.kiinii.publish.fragment.PubBroadcastFragment;
import com.alletra.kiinii.publish.fragment.PubCreationTextFragment;
import com.alletra.kiinii.publish.fragment.PubTopicTextFragment;
import com.alletra.kiinii.publish.fragment.PubTutorialTextFragment;

public class PublishActivity extends BaseActivity {

  /**
   * Makes the toolbar the action bar with an empty title. It then gives the toolbar frame a top
   * margin equal to the status bar height. These params replace the frame's own, so it fills its
   * parent both ways.
   */
  private void initStatusBarColor() {
    Toolbar toolbar = (Toolbar) findViewById(R.id.tp_toolbar);
    toolbar.setTitle("");
    setSupportActionBar(toolbar);
    // 设置状态栏高度的margin
    FrameLayout mFlGeneralToolbar = (FrameLayout) findViewById(R.id.frame_general_toolbar);
    int statusBarHeight = ScreenUtils.getStatusBarHeight(getApplicationContext());
    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    layoutParams.setMargins(0, statusBarHeight, 0, 0);
    mFlGeneralToolbar.setLayoutParams(layoutParams);
  }

  @Override
  public void initComp(Bundle savedInstanceState) {
    mPageManager = new PageManager(this, R.id.frame_general_toolbar);
    initStatusBarColor();
  }

  @Override
  public void initData(Intent intent) {
    if (intent == null) return;
    // -1 when the extra is absent; switchPage then falls through to default and opens nothing.
    int tabIndex = intent.getIntExtra("type", -1);
    switchPage(tabIndex, null);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    dispatchOnActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onBackPressed() {
    // dispatchKeyEvent gets the first chance at back; goBack runs only when it returns false.
    if (!dispatchKeyEvent(7, null)) {
      goBack();
    }
  }

  /**
   * Each case opens one fragment with null arguments. Only 39 opens the broadcast fragment, and
   * only 72 opens the tutorial editor. Values outside the cases leave the page unchanged.
   */
  public void switchPage(int index, Bundle extras) {
    switch (index) {
      case 46:
        mPageManager.navigateTo(PubCreationTextFragment.class, null, 1);
        break;
      case 47:
        mPageManager.navigateTo(PubBlogTextFragment.class, null, 1);
        break;
      case 39:
        mPageManager.navigateTo(PubBroadcastFragment.class, null, 1);
        break;
      case 72:
        mPageManager.navigateTo(PubTutorialTextFragment.class, null, 1);
        break;
      case 49:
        mPageManager.navigateTo(PubTopicTextFragment.class, null, 1);
        break;
      default:
        break;
    }
  }

  @Override
  public int initLayout(Bundle savedInstanceState) {
    return R.layout.activity_common_general_toolbar_fragment;
  }
}
