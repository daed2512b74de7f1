/*
 * Hosts one post-detail fragment inside a toolbar layout. It picks the fragment class from the
 * intent's "type" extra and passes all the intent's extras to it as arguments. initComp creates
 * the PageManager bound to the fragment frame and sets up the system bars before initData
 * navigates, so the manager exists when switchPage runs. Activity results are forwarded as an
 * event on the event bus, and back presses are first offered to dispatchKeyEvent.
 */
package com.alletra.kiinii.common.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.activity.BaseActivity;
import com.alletra.kiinii.base.view.BaseToolBar;
import com.alletra.kiinii.event.PlainView;
import com.alletra.kiinii.view.callback.NavigationView;
import com.alletra.kiinii.common.util.EventBusUtils;
import com.alletra.kiinii.common.util.PageManager;
import com.alletra.kiinii.common.util.ScreenUtils;
import com.alletra.kiinii.publish.fragment.PostBlogDetailFragment;
import com.alletra.kiinii.publish.fragment.PostBuzzDetailFragment;
import com.alletra.kiinii.publish.fragment.PostCreationDetailFragment;
import com.alletra.kiinii.publish.fragment.PostLinkDetailFragment;
import com.alletra.kiinii.publish.fragment.PostTutorialDetailFragment;
import com.alletra.kiinii.publish.fragment.PostTutorialDetailWithVideoFragment;
import com.alletra.kiinii.publish.fragment.PostWishListDetailFragment;

public class PostActivity extends BaseActivity implements NavigationView{
 @Override
    public int initLayout(Bundle savedInstanceState) {
        return R.layout.activity_common_general_toolbar_fragment;
    }

    @Override
    public void initComp(Bundle savedInstanceState) {
        // Fragments are placed into the frame_general_toolbar container.
        mPageManager = new PageManager(this, R.id.frame_general_toolbar);
        initStatusBarColor();
        initNavigationBarColor();
    }

    @Override
    public void showNavTopBarWithAnim(boolean bShow) {

    }

    public BaseToolBar getNavToolBar() {
        return null;
    }

    @Override
    public void showNavBottomMenuWithAnim(boolean bShow) {

    }

    public void showNavBottomMenu(boolean show) {

    }

    @Override
    public void allowToControl(boolean isAllow) {

    }

    @Override
    public void showNavTopBar(boolean show) {

    }

    public boolean isAllowed()
    {
        return false;
    }

    private void initNavigationBarColor() {
        // setNavigationBarColor exists only from Lollipop, so older devices keep their default
        // navigation bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.bg_main_navigation_bar));
        }
    }

    private void initStatusBarColor() {
        // Installs the layout's toolbar as the action bar with an empty title. It then pushes the
        // fragment frame down by the status bar height.
        Toolbar toolbar = (Toolbar) findViewById(R.id.tp_toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.frame_general_toolbar);
        int statusBarHeight = ScreenUtils.getStatusBarHeight(this.getApplicationContext());
        // These are RelativeLayout params that replace the frame's own, so only match-parent
        // sizing and the top margin apply afterward.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(0, statusBarHeight, 0, 0);
        frameLayout.setLayoutParams(layoutParams);
    }

    @Override
    public void initData(Intent intent) {
        if (intent != null) {
            // A missing "type" yields -1, which falls to the default branch and opens
            // PostBlogDetailFragment.
            switchPage(intent.getIntExtra("type", -1), intent.getExtras());
        }
    }

    /**
     * 将onActivityResult的结果通过事件总线分发
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Packs request code, result code and result intent into a code-10 PlainView. Any bus
        // subscriber, not this activity, acts on the result.
        PlainView event = new PlainView();
        event.setCode(10);
        event.put("requestCode", requestCode);
        event.put("resultCode", resultCode);
        event.put("data", data);
        EventBusUtils.post(event);
    }
    /**
     * 点击物理返回按钮
     */
    @Override
    public void onBackPressed() {
        // A true return means something consumed the back press, so goBack is skipped.
        if (dispatchKeyEvent(7, null)) {
            return;
        }
        goBack();
    }

    public void switchPage(int type, Bundle args) {
        // Each known type maps to one detail fragment. Every other value, including -1, opens the
        // blog detail fragment.
        switch (type) {
            case 18:
                mPageManager.navigateTo(PostTutorialDetailFragment.class, args, 2);
                break;
            case 98:
                mPageManager.navigateTo(PostTutorialDetailWithVideoFragment.class, args, 2);
                break;
            case 51:
                mPageManager.navigateTo(PostLinkDetailFragment.class, args, 2);
                break;
            case 23:
                mPageManager.navigateTo(PostBuzzDetailFragment.class, args, 2);
                break;
            case 24:
                mPageManager.navigateTo(PostCreationDetailFragment.class, args, 2);
                break;
            case 25:
                mPageManager.navigateTo(PostWishListDetailFragment.class, args, 2);
                break;
            default:
                mPageManager.navigateTo(PostBlogDetailFragment.class, args, 2);
        }
    }
}
