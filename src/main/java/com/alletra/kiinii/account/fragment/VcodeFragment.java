/*
 * Lets the user ask for a verification code for an email address or a long numeric ID, then keeps
 * the request button locked by a once-per-second countdown. Clicks run verify(), which locks the
 * button, picks a path by input format and unlocks it on every failure. The email path calls
 * AccountApi off the main thread, and the numeric path goes through mSmsSender. Both success paths
 * call startCountdown(), whose ticks end in resetVerifyButton(). onDestroy drops open requests and
 * pending ticks.
 */
package com.alletra.kiinii.account.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.badoo.mobile.util.WeakHandler;
import com.alletra.kiinii.R;
import com.alletra.kiinii.base.activity.BaseActivity;
import com.alletra.kiinii.captcha.GeetestVerifier;
import com.alletra.kiinii.common.api.v2.AccountApi;
import com.alletra.kiinii.common.api.v2.ApiResponse;
import com.alletra.kiinii.common.util.KeyboardUtil;
import com.alletra.kiinii.common.util.StringUtils;
import com.alletra.kiinii.common.util.ToastUtils;
import com.alletra.kiinii.config.AppConfig;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.internal.util.SubscriptionList;
import rx.schedulers.Schedulers;

public class VcodeFragment extends Fragment {

    @BindView(R.id.edit_input_user)
    EditText mEditInputUser;
    @BindView(R.id.edit_input_verify)
    EditText mEditInputVerify;
    @BindView(R.id.tv_personal_get_verify_code)
    TextView mTvPersonalGetVerifyCode;

    /**
     * Holds each email request's subscription; onDestroy unsubscribes them all so no result
     * reaches a destroyed fragment.
     */
    private SubscriptionList mSubscriptions = new SubscriptionList();

    private GeetestVerifier mSmsSender;
    private int mCountdown = 0;
    // Ticks once per second, updating the button text until the countdown reaches zero
    private WeakHandler mCountdownHandler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // A detached fragment stops the chain here: the text is not updated and no next tick
            // is queued.
            if (isDetached()) {
                return false;
            }
            mTvPersonalGetVerifyCode.setText(String.format(getResources().getString(R.string.common_apply_for_verify_code_again), String.valueOf(mCountdown)));
            // Example: starting at 3, ticks show 3, 2, 1 and 0 one second apart, and the 0 tick
            // resets the button, so the lock lasts about 3 seconds.
            if (mCountdown > 0) {
                --mCountdown;
                mCountdownHandler.sendEmptyMessageDelayed(0, 1000L);
            } else {
                resetVerifyButton();
            }
            return false;
        }
    });

    public String getUserInput() {
        Editable editable = mEditInputUser.getText();
        if (editable == null) {
            return "";
        }
        return editable.toString();
    }

    public String getVerifyCode() {
        Editable editable = mEditInputVerify.getText();
        if (editable == null) {
            return "";
        }
        return editable.toString();
    }

    /**
     * Removing every queued message stops a running countdown, so calling this early unlocks the
     * button at once.
     */
    public void resetVerifyButton() {
        mTvPersonalGetVerifyCode.setClickable(true);
        mTvPersonalGetVerifyCode.setText(getResources().getString(R.string.common_apply_for_verify_code));
        mCountdownHandler.removeCallbacksAndMessages(null);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_common_vcode, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribing drops in-flight email results, and removing message 0 stops any pending
        // countdown tick.
        mSubscriptions.unsubscribe();
        mCountdownHandler.removeMessages(0);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        ButterKnife.bind(this, view);
    }

    @OnClick({R.id.tv_personal_get_verify_code})
    void verify(View v) {
        // Locking first blocks repeat requests while one is pending; each failure branch below
        // unlocks it, while success keeps it locked until the countdown ends.
        mTvPersonalGetVerifyCode.setClickable(false);
        KeyboardUtil.updateSoftInput(getContext(), mEditInputVerify);
        String input = mEditInputUser.getText().toString();
        // This path requires the host activity to be a BaseActivity, because the loading dialog is
        // reached through a cast to it.
        if (StringUtils.isEmail(input)) {
            ((BaseActivity) getActivity()).showLoading(true);
            Observable<ApiResponse> observable = AccountApi.getApi().sendEmailVcode(input, 0);
            // The request runs on a new thread and its callbacks on the main thread, where the
            // button and toasts may be touched.
            mSubscriptions.add(observable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Action1<ApiResponse>() {
                    @Override
                    public void call(ApiResponse apiResponse) {
                        ((BaseActivity) getActivity()).showLoading(false);
                        // Only status 1 counts as sent; any other status shows the server's
                        // message and unlocks the button.
                        if (apiResponse.getStatus() == 1) {
                            ToastUtils.show(getString(R.string.personal_reg_send_auth_code));
                            startCountdown();
                        } else {
                            mTvPersonalGetVerifyCode.setClickable(true);
                            ToastUtils.show(apiResponse.getMsg());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ((BaseActivity) getActivity()).showLoading(false);
                        mTvPersonalGetVerifyCode.setClickable(true);
                    }
                }));
        } else if (StringUtils.isLongNumericId(input)) {
            requestVerifyCode(input);
        } else {
            mTvPersonalGetVerifyCode.setClickable(true);
            ToastUtils.show(getString(R.string.common_err_register_name_is_illegal_phone_or_mail));
        }
    }

    public void startCountdown() {
        // Sets the start value from AppConfig and sends the first tick at once, so that value
        // appears immediately.
        mCountdown = AppConfig.TimeConstants.minutesPerHour;
        mCountdownHandler.sendEmptyMessage(0);
    }

    void requestVerifyCode(String phone) {
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("type", "0");
        if (mSmsSender == null) {
            mSmsSender = new GeetestVerifier(getActivity());
        }
        // Sends phone and type "0" through the verifier; success starts the countdown and failure
        // unlocks the button.
        mSmsSender.verify(map, new GeetestVerifier.VerifyCallback() {
            @Override
            public void success() {
                startCountdown();
            }

            @Override
            public void onFailure() {
                mTvPersonalGetVerifyCode.setClickable(true);
            }
        });
    }
}
