// Stand-in for com.geetest.sdk.GT3GtDialog, the captcha SDK's challenge dialog. The web challenge
// of the captcha company is not reproduced: the dialog shows the SDK's progress view while the
// answer goes to the backend, and closes when the SDK posts "startfinish".
package com.geetest.sdk;

import android.app.Dialog;
import android.content.Context;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GT3GtDialog extends Dialog {

    public interface DialogCallback {
        void onDialogClick();

        void onDialogReady(Boolean isReady);

        void onChallenge(boolean isWebResourceOk, String challenge);

        void onClose();

        void success();
    }

    private DialogCallback callback;

    public GT3GtDialog(Context context) {
        super(context);
        setContentView(new GT3View(context));
    }

    public void setDialogCallback(DialogCallback callback) {
        this.callback = callback;
    }

    public void showError() {
        dismiss();
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
        if (callback != null) {
            callback.onDialogReady(true);
        }
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinish(String event) {
        if ("startfinish".equals(event)) {
            dismiss();
        }
    }
}
