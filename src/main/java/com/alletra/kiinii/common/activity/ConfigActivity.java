/*
 * Debug settings screen that shows the version name and code, the current server mode and the
 * channel, and offers three actions. The server button flips the test-mode flag in TestModePrefs,
 * which GeetestVerifier also reads when it picks its host. It then logs the session out through
 * SessionManager and relaunches the app's launch activity. The other two buttons open the error
 * page and the server-error page through ActivityRouter.
 */
package com.alletra.kiinii.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.activity.BaseActivity;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.common.app.SogokeApp;
import com.alletra.kiinii.common.util.ActivityRouter;
import com.alletra.kiinii.common.util.ScreenUtils;
import com.alletra.kiinii.common.util.SessionManager;
import com.alletra.kiinii.common.util.TestModePrefs;
import com.alletra.kiinii.common.util.ToastUtils;
import com.alletra.kiinii.common.view.toolbar.SgkToolBar;

public class ConfigActivity extends BaseActivity implements View.OnClickListener {
    private TextView mVersionTv;
    private TextView mVersionCodeTv;
    private TextView mServiceTv;
    private Button mChangeServiceBtn;
    private TextView mQuDaoTv;

    private void initToolBar() {
        SgkToolBar toolbar = new SgkToolBar(this);
        addToolBar(toolbar);
        toolbar.setTitle("Config");
        toolbar.setOnClickEvent(new SgkItemClickListener() {
            @Override
            public void clickView(View view, int index, int type, Object obj) {
                // Only toolbar index 101 is handled, and it closes this screen; every other index
                // is ignored.
                switch (index) {
                    case 101:
                        finish();
                        break;
                }
            }
        });
    }

    /**
     * Called after the mode switch and logout. CLEAR_TOP finishes any activities above the launch
     * activity when it is already in the task, so the user comes back to the entry screen.
     */
    private void restartAPP() {
        ///获取启动intent
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        //清除目标之上的活动
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public void initComp(Bundle savedInstanceState) {
        initToolBar();
        mVersionTv = (TextView) findViewById(R.id.tv_version);
        mVersionTv.setText("Version:" + ScreenUtils.getVersionName(this));
        mVersionCodeTv = (TextView) findViewById(R.id.tv_version_code);
        mVersionCodeTv.setText("Version code:" + ScreenUtils.getVersionCode(this));
        mServiceTv = (TextView) findViewById(R.id.tv_service);
        // The label and the button read the same flag. In test mode the label names the test
        // server and the button offers the production one, and the reverse otherwise.
        mServiceTv.setText("当前服务器：" + (TestModePrefs.isTestMode(this) ? "测试服务器" : "正式服务器"));
        mChangeServiceBtn = (Button) findViewById(R.id.change_service);
        mChangeServiceBtn.setOnClickListener(this);
        mChangeServiceBtn.setText(TestModePrefs.isTestMode(this) ? "切换到正式服务器" : "切换到测试服务器");

        mQuDaoTv = (TextView) findViewById(R.id.tv_qudao);
        String channel = ScreenUtils.getChannel(this);
        mQuDaoTv.setText("当前渠道：" + channel);

        findViewById(R.id.test_404).setOnClickListener(this);
        findViewById(R.id.test_500).setOnClickListener(this);
    }

    @Override
    public void initData(Intent intent) {

    }

    @Override
    public int initLayout(Bundle bundle) {
        return R.layout.activity_config;
    }

    public void switchPage(int page, Bundle bundle) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.change_service:
                // Each press inverts the stored flag, so two presses return to the original
                // server. The session is cleared and the app is relaunched in both directions.
                if (TestModePrefs.isTestMode(SogokeApp.getInstance())) {
                    TestModePrefs.setTestMode(SogokeApp.getInstance(), false);
                    ToastUtils.show(getResources().getString(R.string.switch_normal_mode));
                } else {
                    TestModePrefs.setTestMode(SogokeApp.getInstance(), true);
                    ToastUtils.show(getResources().getString(R.string.switch_test_mode));
                }
                SessionManager.logout(this);
                restartAPP();
                break;

            case R.id.test_404:
                ActivityRouter.openErrorPage(this);
                break;
            case R.id.test_500:
                ActivityRouter.openServerErrorPage(this);
                break;
        }
    }
}
