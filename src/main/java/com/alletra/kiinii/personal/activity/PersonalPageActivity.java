/*
 * Hosts the personal and shopping pages (profile, settings, wish list, friends, orders, cart and
 * others) in one frame under a toolbar. The fragment is chosen from the launch intent's int extra
 * "type". initComp creates the PageManager on the frame and moves the frame below the status bar.
 * initData then hands the type and extras to switchPage, which navigates through that manager.
 * Activity results, back presses and touch events are first passed to BaseActivity dispatch
 * helpers. Back presses and touches get default handling only when those helpers report them
 * unhandled. showNavTopBar toggles the toolbar, and the other NavigationView callbacks do nothing.
 */
package com.alletra.kiinii.personal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.activity.BaseActivity;
import com.alletra.kiinii.common.util.KeyboardUtil;
import com.alletra.kiinii.common.util.PageManager;
import com.alletra.kiinii.common.util.ScreenUtils;
import com.alletra.kiinii.personal.fragment.AboutKiiniiFragment;
import com.alletra.kiinii.personal.fragment.AddToWishListFragment;
import com.alletra.kiinii.personal.fragment.ApplyForFragment;
import com.alletra.kiinii.personal.fragment.CommitAdviceFragment;
import com.alletra.kiinii.personal.fragment.DocumentFragment;
import com.alletra.kiinii.personal.fragment.EditPersonalInfoFragment;
import com.alletra.kiinii.personal.fragment.FriendsFragment;
import com.alletra.kiinii.personal.fragment.PublishFragment;
import com.alletra.kiinii.personal.fragment.RelationFragment;
import com.alletra.kiinii.personal.fragment.SettingsFragment;
import com.alletra.kiinii.personal.fragment.UnregisterFragment;
import com.alletra.kiinii.personal.fragment.UserHomeMainFragment;
import com.alletra.kiinii.personal.fragment.WishListFragment;
import com.alletra.kiinii.shopping.fragment.MyAppraiseMainFragment;
import com.alletra.kiinii.shopping.fragment.MyOrdersMainFragment;
import com.alletra.kiinii.shopping.fragment.SellerMainFragment;
import com.alletra.kiinii.shopping.fragment.ShoppingCartFragment;
import com.alletra.kiinii.view.callback.NavigationView;

public class PersonalPageActivity extends BaseActivity implements NavigationView {
    @Override
    public int initLayout(Bundle savedInstanceState) {
        return R.layout.activity_common_general_toolbar_fragment;
    }

    /**
     * Installs the toolbar as the action bar with an empty title. It replaces the frame's layout
     * params with match-parent ones whose top margin equals the status bar height, so the content
     * sits below the status bar. Any positioning rules from the layout file are lost.
     */
    private void initStatusBarColor(){
        Toolbar toolbar = findViewById(R.id.tp_toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        FrameLayout frameLayout = findViewById(R.id.frame_general_toolbar);
        int statusBarHeight = ScreenUtils.getStatusBarHeight(getApplicationContext());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(0, statusBarHeight, 0, 0);
        frameLayout.setLayoutParams(layoutParams);
    }

    @Override
    public void initComp(Bundle savedInstanceState) {
        // Created before initStatusBarColor; switchPage depends on it, so it must exist before
        // initData runs.
        this.mPageManager = new PageManager(this, R.id.frame_general_toolbar);
        initStatusBarColor();
    }

    @Override
    public void initData(Intent data) {
        // A null intent shows nothing. A missing "type" extra becomes -1, which no case handles.
        if (data != null) {
            switchPage(data.getIntExtra("type", -1), data.getExtras());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After the default handling, the same request code, result code and data are also passed
        // to dispatchOnActivityResult.
        super.onActivityResult(requestCode, resultCode, data);
        dispatchOnActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The keyboard is hidden only on the fall-through path, just before goBack. When the code
        // 7 event is handled, the keyboard is left as it is.
        if (!dispatchKeyEvent(7, null)) {
            KeyboardUtil.hideKeyboard(this, getRootView());
            goBack();
        }
    }

    /**
     * Each type code opens one fragment. Codes 26, 28, 33, 71 and 115 pass the intent extras on,
     * and every other code passes null, so those pages get no launch arguments. For example, type
     * 33 opens FriendsFragment with the extras, while type 29 opens SettingsFragment with null.
     * The third argument is 2 for codes 26, 28 and 71 and 1 for the rest. Unknown codes, including
     * -1, open nothing.
     */
    public void switchPage(int type, Bundle args) {
        switch (type) {
            case 26:
                this.mPageManager.navigateTo(UserHomeMainFragment.class, args, 2);
                break;
            case 27:
                this.mPageManager.navigateTo(EditPersonalInfoFragment.class, null, 1);
                break;
            case 28:
                this.mPageManager.navigateTo(ApplyForFragment.class, args, 2);
                break;
            case 29:
                this.mPageManager.navigateTo(SettingsFragment.class, null, 1);
                break;
            case 30:
                this.mPageManager.navigateTo(CommitAdviceFragment.class, null, 1);
                break;
            case 31:
                this.mPageManager.navigateTo(PublishFragment.class, null, 1);
                break;
            case 32:
                this.mPageManager.navigateTo(WishListFragment.class, null, 1);
                break;
            case 33:
                this.mPageManager.navigateTo(FriendsFragment.class, args, 1);
                break;
            case 71:
                this.mPageManager.navigateTo(AddToWishListFragment.class, args, 2);
                break;
            case 115:
                this.mPageManager.navigateTo(RelationFragment.class, args, 1);
                break;
            case 116:
                this.mPageManager.navigateTo(UnregisterFragment.class, null, 1);
                break;
            case 97:
                this.mPageManager.navigateTo(DocumentFragment.class, null, 1);
                break;
            case 43:
                this.mPageManager.navigateTo(AboutKiiniiFragment.class, null, 1);
                break;
            case 35:
                this.mPageManager.navigateTo(MyOrdersMainFragment.class, null, 1);
                break;
            case 36:
                mPageManager.navigateTo(MyAppraiseMainFragment.class, null, 1);
                break;
            case 82:
                this.mPageManager.navigateTo(SellerMainFragment.class, null, 1);
                break;
            case 52:
                mPageManager.navigateTo(ShoppingCartFragment.class, null, 1);
                break;
        }
    }

    @Override
    public void showNavTopBarWithAnim(boolean show) {

    }

    @Override
    public void showNavTopBar(boolean show) {
        showToolBar(show);
    }

    @Override
    public void showNavBottomMenuWithAnim(boolean show) {

    }

    @Override
    public void allowToControl(boolean disallow) {

    }

    /**
     * dispatchTEvent sees every touch first. Returning true consumes the touch, so the normal
     * dispatch to the views never runs for it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (dispatchTEvent(ev)) {
            return true;
        }

        return super.dispatchTouchEvent(ev);
    }
}
