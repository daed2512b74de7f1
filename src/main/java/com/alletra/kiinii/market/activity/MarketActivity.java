/*
 * Hosts one fragment chosen by the launching intent. initComp creates the PageManager over the
 * toolbar container and moves that container below the status bar. initData then reads the "type"
 * extra, and switchPage navigates to the matching fragment. switchPage uses mPageManager, so it
 * must not run before initComp. Activity results are not handled here; they are rebroadcast on the
 * event bus. Of the navigation callbacks, only showNavTopBar acts.
 */
package com.alletra.kiinii.market.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.activity.BaseActivity;
import com.alletra.kiinii.common.model.Menu;
import com.alletra.kiinii.common.util.EventBusUtils;
import com.alletra.kiinii.common.util.LogUtils;
import com.alletra.kiinii.common.util.PageManager;
import com.alletra.kiinii.common.util.ScreenUtils;
import com.alletra.kiinii.params.ParamMap;
import com.alletra.kiinii.event.PlainView;
import com.alletra.kiinii.view.callback.NavigationView;
import com.alletra.kiinii.market.fragment.MarketCommodityFragment;
import com.alletra.kiinii.market.fragment.MarketTypeDetailFragment;

public class MarketActivity extends BaseActivity implements NavigationView {

    /**
     * 沉浸式状态栏
     */
    private void initStatusBarColor() {
        Toolbar mToolbar = (Toolbar) this.findViewById(R.id.tp_toolbar);
        mToolbar.setTitle("");
        this.setSupportActionBar(mToolbar);
        FrameLayout mContainer = (FrameLayout) this.findViewById(R.id.frame_general_toolbar);
        int statusBarHeight = ScreenUtils.getStatusBarHeight(this.getApplicationContext());
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The top margin equals the status bar height in pixels. With a 72 px status bar the
        // container starts 72 px down, so the toolbar is not drawn under the status bar.
        lp.setMargins(0, statusBarHeight, 0, 0);
        mContainer.setLayoutParams(lp);
    }

    @Override
    public void allowToControl(boolean allow) {
    }

    @Override
    public void initComp(Bundle savedInstanceState) {
        // Pages are placed into frame_general_toolbar, the same container that initStatusBarColor
        // offsets.
        mPageManager = new PageManager(this, R.id.frame_general_toolbar);
        initStatusBarColor();
    }

    @Override
    public void initData(Intent intent) {
        Bundle data;
        if (intent != null) {
            // A missing "type" extra gives -1, which matches no case, so no page is shown.
            int type = intent.getIntExtra("type", -1);
            switch (type) {
                case 19:
                    Menu menu = intent.getParcelableExtra("data");
                    // The fragment gets a fresh bundle rather than the intent extras, with the
                    // Menu carried over under the same "data" key.
                    data = new Bundle();
                    data.putParcelable("data", menu);
                    switchPage(type, data);
                    break;
                case 20:
                    data = new Bundle();
                    data.putString("data", intent.getStringExtra("data"));
                    switchPage(type, data);
                    break;
            }
        }
    }

    @Override
    public int initLayout(Bundle savedInstanceState) {
        return R.layout.activity_common_general_toolbar_fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, whatever its codes, is posted as a PlainView event with code 10. It
        // carries the request code, the result code and the result intent, which may be null.
        ParamMap event = new PlainView();
        event.setCode(10);
        event.put("requestCode", requestCode);
        event.put("resultCode", resultCode);
        event.put("data", data);
        EventBusUtils.post(event);
    }

    @Override
    public void showNavBottomMenuWithAnim(boolean visible) {

    }

    @Override
    public void showNavTopBarWithAnim(boolean visible) {

    }

    @Override
    public void showNavTopBar(boolean visible) {
        showToolBar(visible);
    }

    /**
     * Maps code 20 to MarketCommodityFragment and 19 to MarketTypeDetailFragment, the same codes
     * initData accepts; any other code only logs a warning.
     */
    public void switchPage(int pageCode, Bundle data) {
        switch (pageCode) {
            case 20:
                mPageManager.navigateTo(MarketCommodityFragment.class, data, 2);
                break;
            case 19:
                mPageManager.navigateTo(MarketTypeDetailFragment.class, data, 2);
                break;
            default:
                LogUtils.warn("MarketActivity", "can not find match Fragment Page");
                break;
        }
    }


}
