/*
 * Shows a full-screen splash ad before opening the main screen, and decides from login and VIP
 * state whether to fetch one. For a logged-in user, initData requests VIP status and arms a 2000
 * ms fallback jump; only a non-VIP reply with DownloadState.canInstall() true cancels that jump
 * and fetches the ad. A logged-out user gets the ad under the same install condition, or else a
 * plain 2000 ms wait. The ad SDK reports back through the SplashADListener methods, and the
 * canJump flag holds off the jump while the activity is paused. goToMainActivity forwards any
 * incoming Uri through ActivityRouter.openSgkMain and then finishes.
 */
package com.alletra.kiinii.common.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.alletra.kiinii.R;
import com.alletra.kiinii.apkupdate.ApkDownloadConfirmDialog;
import com.alletra.kiinii.apkupdate.DownloadState;
import com.alletra.kiinii.common.model.VipStatus;
import com.alletra.kiinii.common.util.ActivityRouter;
import com.alletra.kiinii.common.util.PrefsUtils;
import com.alletra.kiinii.common.util.ScreenUtils;
import com.alletra.kiinii.common.util.SessionManager;
import com.alletra.kiinii.h.commodity.PersonalController;
import com.alletra.kiinii.h.feedback.PostDisplayContract;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.compliance.DownloadConfirmCallBack;
import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.qq.e.comm.util.AdError;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * 闪屏页，用来加载开屏广告
 */
public class SplashActivity extends Activity implements SplashADListener, PostDisplayContract {
    public static final String TAG = "SplashActivity";

    private static final int MIN_SPLASH_TIME_WHEN_NO_AD = 2000;
    public static final String EXT_DATA = "EXT_DATA";

    private SplashAD mSplashAD;
    /**
     * Set by onResume and next, cleared by onPause. A dismissed ad leads to the main screen only
     * when this is already true; otherwise the jump waits for the next onResume.
     */
    public boolean canJump = false;
    private PersonalController personalController;
    /**
     * Start time of the latest ad request, used by onNoAD to keep the splash on screen for at
     * least 2000 ms.
     */
    private long fetchSplashADTime = 0;
    /**
     * Runs the fallback jump. Any pending post is removed in onDestroy, and also when an ad fetch
     * replaces the wait.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable mGoToMainActivityRunnable = new Runnable() {
        @Override
        public void run() {
            goToMainActivity();
        }
    };

    public SplashActivity() {
    }

    /**
     * Must run after setContentView, because the ad is placed into splash_container.
     */
    private void fetchSplashAD() {
        fetchSplashADTime = System.currentTimeMillis();
        mSplashAD = getSplashAd(this, this);
        ViewGroup container = (ViewGroup) findViewById(R.id.splash_container);
        mSplashAD.fetchFullScreenAndShowIn(container);
    }

    /**
     * Passes the launching intent's data Uri on as a string under EXT_DATA, then finishes so back
     * does not return here.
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

    private void initData() {
        this.personalController = new PersonalController(this, this);
        this.personalController.onResume();

        // Stores the current version code whenever it differs from the cached one.
        int versionCodeCache = PrefsUtils.getInt(getApplicationContext(), "version_code", 0);
        int versionCodeNew = ScreenUtils.getVersionCode(getApplicationContext());
        if (versionCodeNew != versionCodeCache) {
            PrefsUtils.putInt(getApplicationContext(), "version_code", versionCodeNew);
        }

        SessionManager.restoreSession(this);
        // Logged-in users wait for VIP status before any ad. Others get an ad only when
        // DownloadState.canInstall() is true; otherwise they leave after 2000 ms.
        if (SessionManager.isLoggedIn()) {
            requestVipStatus();
        } else if (DownloadState.canInstall()) {
            fetchSplashAD();
        } else {
            handler.postDelayed(mGoToMainActivityRunnable, MIN_SPLASH_TIME_WHEN_NO_AD);
        }
    }

    /**
     * Trace: if the ad is dismissed while visible, canJump is true and it jumps. If it is
     * dismissed while paused behind a clicked ad, onPause has made canJump false, so this only
     * sets it true and the following onResume calls next again and jumps.
     */
    private void next() {
        if (canJump) {
            goToMainActivity();
        } else {
            canJump = true;
        }
    }

    /**
     * The 2000 ms fallback is armed before the request, so a VIP user, a failed load or a slow
     * reply still leaves the splash.
     */
    private void requestVipStatus() {
        handler.postDelayed(mGoToMainActivityRunnable, MIN_SPLASH_TIME_WHEN_NO_AD);
        this.personalController.loadVipStatus();
    }

    public void finishRefresh() {
    }

    /**
     * Wraps the SDK's download confirmation in ApkDownloadConfirmDialog; its confirm and cancel
     * actions report back through the SDK callback.
     */
    private void showDownloadConfirmDialog(Activity activity, String url, final DownloadConfirmCallBack callBack) {
        ApkDownloadConfirmDialog confirmDialog = new ApkDownloadConfirmDialog(activity, url,
                new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        callBack.onConfirm();
                        return null;
                    }
                }, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                callBack.onCancel();
                return null;
            }
        });
        confirmDialog.show();
    }

    /**
     * 获取开屏广告
     */
    protected SplashAD getSplashAd(Activity activity, SplashADListener splashAdListener) {
        return new SplashAD(activity, "YOUR_GDT_SPLASH_POS_ID", splashAdListener);
    }

    @Override
    public void onADClicked() {
    }

    /**
     * 广告消失。
     */
    @Override
    public void onADDismissed() {
        next();
    }

    @Override
    public void onADExposure() {

    }

    @Override
    public void onADLoaded(long expireTimestamp) {//拉取广告成功
        // Registered once the ad has loaded, so app download ads ask for confirmation through
        // showDownloadConfirmDialog.
        mSplashAD.setDownloadConfirmListener(new DownloadConfirmListener() {
            @Override
            public void onDownloadConfirm(Activity activity, int scenes, String infoUrl, DownloadConfirmCallBack downloadConfirmCallBack) {
                showDownloadConfirmDialog(activity, infoUrl, downloadConfirmCallBack);
            }
        });
    }

    @Override
    public void onADPresent() {

    }

    @Override
    public void onADTick(long leftTime) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        initData();
    }

    @Override
    protected void onDestroy() {
        // Removing the runnable keeps a pending jump from opening the main screen after this
        // activity is gone.
        personalController.onPause();
        handler.removeCallbacks(mGoToMainActivityRunnable);
        super.onDestroy();
    }

    /**
     * 当数据加载成功时执行
     */
    @Override
    public void onHandleData(int type, Object data) {
        // Only result type 83 with non-null data is handled; the data is cast to VipStatus and
        // stored before the VIP check.
        if (type == 83 && data != null) {
            SessionManager.setVipStatus(this, (VipStatus) data);
            if (!SessionManager.isVip()) {
                // 需要展示会员广告
                if (DownloadState.canInstall()) {
                    // The fallback is cancelled only when an ad will be fetched; a VIP user keeps
                    // it and leaves after 2000 ms.
                    handler.removeCallbacks(mGoToMainActivityRunnable);
                    fetchSplashAD();
                }
            }
        }
    }

    /**
     * 显示提示信息
     */
    @Override
    public void onPrompt(int statusCode) {

    }

    /**
     * 显示提示信息
     */
    @Override
    public void onShowToast(String msg) {

    }

    @Override
    public void onSucceed(Bundle bundle) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed, so it cannot be used to leave the splash.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            //不允许返回
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 拉取广告失败
     */
    @Override
    public void onNoAD(AdError adError) {
        // The delay tops the wait up to 2000 ms from the fetch. For example, failing after 500 ms
        // waits 1500 ms more, and failing after 2500 ms jumps at once.
        long intervalTime = System.currentTimeMillis() - fetchSplashADTime;
        long delayTime = intervalTime > MIN_SPLASH_TIME_WHEN_NO_AD ? 0 : MIN_SPLASH_TIME_WHEN_NO_AD - intervalTime;
        handler.postDelayed(mGoToMainActivityRunnable, delayTime);
    }

    @Override
    protected void onPause() {
        super.onPause();
        canJump = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first onResume finds canJump false and only sets it; later calls complete a jump
        // that a dismissal deferred while the activity was paused.
        if (canJump) {
            next();
        }
        canJump = true;
    }

}
