/*
 * Drives a password-recovery screen: the user enters an email address or a long numeric id, asks
 * for a verification code, then submits the code to move on to setting a new password. onClick
 * picks the route by input type, sending email requests and checks through LoginController, and
 * numeric-id requests through a GeetestVerifier with the check through LoginController. Results
 * come back through onPrompt, which toggles loading, restarts the resend countdown on status 13
 * and, on status 1, passes the trimmed input and code to ModifyPswFragment. The countdown is a
 * self-reposting WeakHandler message that keeps the resend view unclickable until it reaches zero.
 * prepare must run before any click, since it creates both controllers.
 */
package com.alletra.kiinii.personal.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.badoo.mobile.util.WeakHandler;
import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.base.fragment.BaseFragment;
import com.alletra.kiinii.common.util.KeyboardUtil;
import com.alletra.kiinii.common.util.LogUtils;
import com.alletra.kiinii.common.util.PageManager;
import com.alletra.kiinii.common.util.RespStatusHandler;
import com.alletra.kiinii.common.util.ScreenUtils;
import com.alletra.kiinii.common.util.StringUtils;
import com.alletra.kiinii.common.view.toolbar.SgkToolBar;
import com.alletra.kiinii.captcha.GeetestVerifier;
import com.alletra.kiinii.config.AppConfig;
import com.alletra.kiinii.h.commodity.LoginController;
import com.alletra.kiinii.h.commodity.PersonalController;
import com.alletra.kiinii.h.feedback.PostDisplayContract;

import java.util.HashMap;
import java.util.Map;

public class ForgetPwdFragment extends BaseFragment implements PostDisplayContract, View.OnClickListener {
    private EditText userInput;   // 用户输入手机号或邮箱的输入框
    private EditText verifyInput; // 找回密码验证码的输入框
    private TextView getVerifyCodeView;
    private RelativeLayout verifyLayout;
    private Button submitButton;  // 下一步

    private PersonalController relationPresenter;
    private LoginController loginPresenter;

    private GeetestVerifier verifyCodeSender;

    /**
     * Seconds left before the resend view becomes clickable again; set by startCountdown and
     * lowered by one per handled message.
     */
    private int countdownSeconds = 0;
    /**
     * Each message shows the current count, then either decrements and reposts itself one second
     * later or, at zero, calls stopCountdown, which replaces the text and clears pending messages.
     * Starting from 3, the view shows 3, 2, 1 and 0 a second apart, and the 0 is at once replaced
     * by the plain request text.
     */
    private WeakHandler countdownHandler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {

            getVerifyCodeView.setText(String.format(getResources().getString(R.string.common_apply_for_verify_code_again),
                    String.valueOf(countdownSeconds)));

            if (countdownSeconds > 0) {
                countdownSeconds--;
                countdownHandler.sendEmptyMessageDelayed(0, 1000);
            } else {
                stopCountdown();
            }
            return false;
        }
    });

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_personal_setting_reset_pwd, container, false);
    }

    @Override
    public void bindView(View view, Bundle savedInstanceState) {
        userInput = (EditText) findViewById(R.id.edit_input_user);
        verifyInput = (EditText) findViewById(R.id.edit_input_verify);
        getVerifyCodeView = (TextView) findViewById(R.id.tv_personal_get_verify_code);
        verifyLayout = (RelativeLayout) findViewById(R.id.rl_input_verify);
        submitButton = (Button) findViewById(R.id.btn_login);

        pageManager = PageManager.fromActivity(getBaseActivity());

        int margin = getResources().getDimensionPixelSize(R.dimen.common_margin_screen_edge);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) userInput.getLayoutParams();
        DisplayMetrics metrics = ScreenUtils.getDisplayMetrics(getContext());
        // The casts assume both views sit inside a LinearLayout; margins are applied only when
        // layout params exist.
        if (layoutParams != null) {
            // Side margins are one eighth of the screen width, so a 1080-pixel-wide screen leaves
            // 135 pixels on each side; the top gap is four screen-edge margins.
            layoutParams.setMargins(metrics.widthPixels / 8, 4 * margin, metrics.widthPixels / 8, 0);
            userInput.setLayoutParams(layoutParams);
        }

        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) verifyLayout.getLayoutParams();
        if (layoutParams1 != null) {
            // Same side margins as the input above, but only one screen-edge margin on top.
            layoutParams1.setMargins(metrics.widthPixels / 8, margin, metrics.widthPixels / 8, 0);
            verifyLayout.setLayoutParams(layoutParams1);
        }

        initToolbar();
        bindClickListeners();

    }

    private void initToolbar() {
        SgkToolBar sgkToolBar = new SgkToolBar(getContext());
        addToolBar(sgkToolBar);
        sgkToolBar.setTitle(getString(R.string.common_forget_psw));
        sgkToolBar.setOnClickEvent(new SgkItemClickListener() {
            @Override
            public void clickView(View view, int kind, int position, Object model) {
                // Only kind 101 is handled; other toolbar events are ignored.
                switch (kind) {
                    case 101://返回
                        goBack();
                        break;
                }
            }
        });
    }

    @Override
    public void prepare(Bundle savedInstanceState) {
        // Both controllers are built on the application context and report back to this fragment
        // through the PostDisplayContract callbacks; onDestroy pauses them.
        relationPresenter = new PersonalController(getContext().getApplicationContext(), this);
        loginPresenter = new LoginController(this, getContext().getApplicationContext());
        relationPresenter.onResume();
        loginPresenter.resume();
    }

    private void bindClickListeners() {
        getVerifyCodeView.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    /**
     * Locks the resend view and posts the first tick at once, so the countdown text appears
     * without waiting a second.
     */
    public void startCountdown() {
        countdownSeconds = AppConfig.TimeConstants.minutesPerHour;
        getVerifyCodeView.setClickable(false);
        countdownHandler.sendEmptyMessage(0);
    }

    /**
     * Restores the clickable request view and drops any pending tick, which ends the handler loop.
     */
    public void stopCountdown() {
        getVerifyCodeView.setClickable(true);
        getVerifyCodeView.setText(getResources().getString(R.string.common_apply_for_verify_code));
        countdownHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Builds the request parameters for a numeric id and hands them to a GeetestVerifier, created
     * on first use and reused after. The countdown starts only when the verifier reports success;
     * on failure the view is reset so the user can ask again.
     */
    void requestVerifyCode(String phone) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("type", "1");
        if (verifyCodeSender == null) {
            verifyCodeSender = new GeetestVerifier(getActivity());
        }
        verifyCodeSender.verify(params, new GeetestVerifier.VerifyCallback() {
            @Override
            public void success() {
                startCountdown();
            }

            @Override
            public void onFailure() {
                stopCountdown();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (relationPresenter != null) {
            relationPresenter.onPause();
        }
        if (loginPresenter != null) {
            loginPresenter.pause();
        }
        // Clearing pending ticks here ends the handler loop, which would otherwise keep reposting
        // every second.
        stopCountdown();
    }

    @Override
    public void onHandleData(int dataKind, Object data) {

    }

    @Override
    public void onPrompt(int status) {
        switch (status) {
            // Status 2 marks a request in progress.
            case 2:
                showLoading(true);
                break;
            case 1:
                /**
                 *  跳转到填写新密码页面
                 *  需要用户真实身份
                 *  (手机号/邮箱)
                 */
                showLoading(false);
                stopCountdown(); //-- 停止后台找回密码的倒计时

                Bundle bundle = new Bundle();
                // The next page receives the trimmed input under "data" and the trimmed
                // verification code under "status".
                bundle.putString("data", userInput.getText().toString().trim());
                bundle.putString("status", verifyInput.getText().toString().trim());
                navigate(9, bundle);
                break;
            // Status 13 restarts the countdown and shows the message RespStatusHandler maps to it;
            // for the email route this is the only place a countdown starts, because the click
            // handler does not start one there.
            case 13:
                showLoading(false);

                startCountdown();
                showToast(RespStatusHandler.getMessage(getContext(), status, "ForgetPwdFragment"));
                break;
            default:
                showLoading(false);
                break;
        }
    }

    @Override
    public void onSucceed(Bundle bundle) {

    }

    @Override
    public void onShowToast(String msg) {

    }

    /**
     * Only target 9 leads anywhere; it opens ModifyPswFragment with the given bundle.
     */
    public void navigate(int target, Bundle data) {
        switch (target) {
            case 9:
                pageManager.navigateTo(ModifyPswFragment.class, data, 3);
                break;
        }
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Email is tested first, so input passing both tests takes the email route; input passing
        // neither only shows the illegal-name toast and sends nothing.
        if (id == getVerifyCodeView.getId()) {// 获取验证码
            KeyboardUtil.hideKeyboard(getContext(), getRootView());
            String userName = userInput.getText().toString().trim();
            if (StringUtils.isEmail(userName)) {// -- 注册方式判定
                loginPresenter.getRegisterVerifyCode(2, userName, 1);
            } else if (StringUtils.isLongNumericId(userName)) {
                requestVerifyCode(userName);
            } else {
                showToast(getString(R.string.common_err_register_name_is_illegal));
            }
        } else if (id == submitButton.getId()) {// 下一步 -- 判断验证码的准确性
            KeyboardUtil.hideKeyboard(getContext(), getRootView());
            String userName = userInput.getText().toString().trim();
            String code = verifyInput.getText().toString().trim();
            if (StringUtils.isEmail(userName)) {
                LogUtils.debug("ForgetPwdFragment", "register by Email");
                loginPresenter.checkRegisterInfo(userName, code);
            } else if (StringUtils.isLongNumericId(userName)) {
                LogUtils.debug("ForgetPwdFragment", "register by Phone");
                loginPresenter.checkPhoneAuthCode(userName, code);
            } else {
                showToast(getString(R.string.common_err_register_name_is_illegal));
            }
        }
    }
}
