/*
 * Welcome screen that restores the session, asks for VIP status and opens the main screen after a
 * fixed 3000 ms, passing on any launch Uri. The VIP reply, result type 83, is only stored; it
 * changes neither the timing nor what is shown.
 */
package com.alletra.kiinii.common.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.activity.BaseActivity;
import com.alletra.kiinii.common.model.VipStatus;
import com.alletra.kiinii.common.util.ActivityRouter;
import com.alletra.kiinii.common.util.PrefsUtils;
import com.alletra.kiinii.common.util.ScreenUtils;
import com.alletra.kiinii.common.util.SessionManager;
import com.alletra.kiinii.h.commodity.PersonalController;
import com.alletra.kiinii.h.feedback.PostDisplayContract;

/** 欢迎页
 */
public class WelComeActivity extends BaseActivity implements PostDisplayContract {

    public static final String EXT_DATA = "EXT_DATA";

    /**
     * Fixed wait before leaving, whatever the VIP request returns.
     */
    private static final int AD_TIME_OUT = 3000;

    private final Handler mHandler = new Handler();

    private final Runnable mGoToMainActivityRunnable = new Runnable() {
        @Override
        public void run() {
            goToMainActivity();
        }
    };
    private PersonalController personalController;

    /**
     * Forwards the launching intent's data Uri as a string under EXT_DATA, then finishes.
     */
    private void goToMainActivity() {
        Bundle b = new Bundle();
        if (null != getIntent()) {
            Uri uri = getIntent().getData();
            if (null != uri) {
                b.putString(EXT_DATA, uri.toString());
            }
        }
        ActivityRouter.openSgkMain(this, b);
        finish();
    }

    private void requestVipStatus() {
        this.personalController.loadVipStatus();
    }

    @Override
    public void initComp(Bundle savedInstanceState) {
        setSwipeBackEnable(false);
    }

    @Override
    public void initData(Intent intent) {
        // The controller is created and resumed before requestVipStatus uses it, and is paused in
        // onDestroy.
        this.personalController = new PersonalController(this, this);
        this.personalController.onResume();

        int versionCodeCache = PrefsUtils.getInt(getApplicationContext(), "version_code", 0);
        int versionCodeNew = ScreenUtils.getVersionCode(getApplicationContext());
        if (versionCodeNew != versionCodeCache) {
            PrefsUtils.putInt(getApplicationContext(), "version_code", versionCodeNew);
        }

        SessionManager.restoreSession(this);
        requestVipStatus();
        // Armed after the request, so the jump runs 3000 ms later whether or not a reply has
        // arrived.
        mHandler.postDelayed(mGoToMainActivityRunnable, AD_TIME_OUT);
    }

    @Override
    protected void onDestroy() {
        // Removing the pending jump keeps the main screen from opening after this activity is
        // destroyed.
        mHandler.removeCallbacks(mGoToMainActivityRunnable);
        this.personalController.onPause();
        super.onDestroy();
    }

    @Override
    public void onHandleData(int type, Object data) {
        // Type 83 carries a VipStatus; other result types are ignored.
        if (type == 83) {
            SessionManager.setVipStatus(this, (VipStatus) data);
        }
    }

    public void finishRefresh() {
    }

    @Override
    public int initLayout(Bundle savedInstanceState) {
        return R.layout.activity_common_welcome;
    }

    @Override
    public void onPrompt(int statusCode) {
    }

    @Override
    public void onShowToast(String msg) {
    }

    @Override
    public void onSucceed(Bundle bundle) {
    }

    public void switchPage(int index, Bundle extras) {
    }

}
