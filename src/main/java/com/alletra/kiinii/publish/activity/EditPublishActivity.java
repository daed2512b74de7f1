/*
 * Hosts one publish-editing fragment under a toolbar, choosing it from the integer "type" extra of
 * the launching intent. initComp creates the page manager on the toolbar frame and moves that
 * frame below the status bar. initData then reads the extra and calls switchPage, which uses
 * mPageManager, so initComp has to run first. The intent's whole extras bundle is passed on as the
 * chosen fragment's arguments, with 2 as the page manager's third argument.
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
import com.alletra.kiinii.publish.fragment.PubCreationTextFragment;
import com.alletra.kiinii.publish.fragment.PubTopicTextFragment;
import com.alletra.kiinii.publish.fragment.PubTutorialTextFragment;

public class EditPublishActivity extends BaseActivity {

  /**
   * Makes the toolbar the action bar with an empty title. It then gives the toolbar frame a top
   * margin equal to the status bar height. The new params replace any the layout gave the frame,
   * so it fills its parent in both directions.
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
    // A missing extra gives -1, which matches no case in switchPage, so no fragment is opened.
    int tabIndex = intent.getIntExtra("type", -1);
    switchPage(tabIndex, intent.getExtras());
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    dispatchOnActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onBackPressed() {
    // Back first goes through dispatchKeyEvent; only when that returns false does the activity
    // call goBack.
    if (!dispatchKeyEvent(7, null)) {
      goBack();
    }
  }

  /**
   * Values 72 and 114 both open the tutorial editor. Any value that is not listed leaves the page
   * unchanged.
   */
  public void switchPage(int index, Bundle extras) {
    switch (index) {
      case 46:
        mPageManager.navigateTo(PubCreationTextFragment.class, extras, 2);
        break;
      case 47:
        mPageManager.navigateTo(PubBlogTextFragment.class, extras, 2);
        break;
      case 72:
      case 114:
        mPageManager.navigateTo(PubTutorialTextFragment.class, extras, 2);
        break;
      case 49:
        mPageManager.navigateTo(PubTopicTextFragment.class, extras, 2);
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
