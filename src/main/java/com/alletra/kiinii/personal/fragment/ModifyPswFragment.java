/*
 * Provides a screen with two text inputs and one button that either resets a password or completes
 * a registration through a LoginController, depending on what the argument bundle holds. prepare
 * creates and resumes the controller and reads the "data", "status" and "user_psw" arguments. The
 * button click then chooses resetPassword when a saved password is present and register otherwise.
 * Replies come back through onPrompt: codes 1 and 70 show a success toast and leave the page, code
 * 2 shows loading, and any other code hides loading and shows the mapped error message. onDestroy
 * pauses the controller.
 */
package com.alletra.kiinii.personal.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.base.fragment.BaseFragment;
import com.alletra.kiinii.common.util.BundleUtils;
import com.alletra.kiinii.common.util.PageManager;
import com.alletra.kiinii.common.util.RespStatusHandler;
import com.alletra.kiinii.common.util.ScreenUtils;
import com.alletra.kiinii.common.util.ViewUtils;
import com.alletra.kiinii.common.view.toolbar.SgkToolBar;
import com.alletra.kiinii.h.commodity.LoginController;
import com.alletra.kiinii.h.feedback.PostDisplayContract;

public class ModifyPswFragment extends BaseFragment implements PostDisplayContract, View.OnClickListener {
    private EditText userInput;
    private EditText verifyInput;
    private Button loginButton;
    private LoginController presenter;
    /**
     * Value of the "data" argument, passed unchanged as the first argument of register.
     */
    private String requestData;
    private String status;
    /**
     * Value of the "user_psw" argument; when it is non-empty the button switches from registration
     * to password reset.
     */
    private String savedPsw;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_personal_modify_psw, container, false);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == loginButton.getId()) {
            // TextUtils.isEmpty treats null and "" alike, so a missing argument and an empty one
            // both fall through to register.
            if (!TextUtils.isEmpty(savedPsw)) {
                // The reset path trims through ViewUtils.getTrimmedText, while the register path
                // below trims the text inline.
                presenter.resetPassword(savedPsw, ViewUtils.getTrimmedText(userInput), ViewUtils.getTrimmedText(verifyInput));
            } else {
                presenter.register(requestData, userInput.getText().toString().trim(),
                        verifyInput.getText().toString().trim(), status);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // presenter is still null if prepare never ran, so the guard avoids calling pause on
        // nothing.
        if (presenter != null) {
            presenter.pause();
        }
    }

    @Override
    public void onSucceed(Bundle bundle) {
    }

    @Override
    public void onPrompt(int stateCode) {

        // The message is looked up for every code but is only shown in the default branch.
        String errMsg = RespStatusHandler.getMessage(getContext(), stateCode, ModifyPswFragment.class.getSimpleName());
        switch (stateCode) {
            // Codes 1 and 70 are handled the same way: loading is hidden, a success toast is
            // shown, and the page closes.
            case 1:
            case 70:
                hideLoading();
                showToast(getString(R.string.total_set_psw_success));
                goBack();
                break;
            case 2:
                // Code 2 only turns loading on, and the indicator stays up until a later code
                // hides it.
                showLoading(true);
                break;
            default:
                hideLoading();
                showToast(errMsg);
                break;
        }
    }

    @Override
    public void onHandleData(int action, Object data) {

    }

    @Override
    public void onShowToast(String message) {

    }

    public void hideLoading() {
        showLoading(false);
    }

    @Override
    public void bindView(View view, Bundle savedInstanceState) {

        userInput = (EditText) findViewById(R.id.edit_input_user);
        verifyInput = (EditText) findViewById(R.id.edit_input_verify);
        loginButton = (Button) findViewById(R.id.btn_login);

        pageManager = PageManager.fromActivity(getBaseActivity());
        // The cast requires each input's parent to be a LinearLayout. getLayoutParams can return
        // null, which the checks below skip.
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) userInput.getLayoutParams();
        DisplayMetrics metrics = ScreenUtils.getDisplayMetrics(getContext());
        int margins = getResources().getDimensionPixelSize(R.dimen.common_margin_screen_edge);
        if (linearParams != null) {
            // Each side margin is one eighth of the screen width. For example, a 1080px-wide
            // screen gives 135px per side and leaves 810px for the field. The first input gets
            // four times the edge margin on top, and the second gets one.
            linearParams.setMargins(metrics.widthPixels / 8, 4 * margins, metrics.widthPixels / 8, 0);
            userInput.setLayoutParams(linearParams);
        }

        LinearLayout.LayoutParams linearParams2 = (LinearLayout.LayoutParams) verifyInput.getLayoutParams();
        if (linearParams2 != null) {
            linearParams2.setMargins(metrics.widthPixels / 8, margins, metrics.widthPixels / 8, 0);
            verifyInput.setLayoutParams(linearParams2);
        }

        loginButton.setOnClickListener(this);

        initToolBar();
    }

    private void initToolBar() {
        SgkToolBar toolBar = new SgkToolBar(getContext());
        addToolBar(toolBar);
        toolBar.setTitle(getString(R.string.personal_modify_psw_title));
        toolBar.setOnClickEvent(new SgkItemClickListener() {
            @Override
            public void clickView(View itemView, int actionType, int index, Object object) {
                // Only toolbar action 101 is handled here, and it goes back; every other action
                // type is ignored.
                if (actionType == 101) {
                    goBack();
                }
            }
        });
    }

    @Override
    public void prepare(Bundle argument) {
        presenter = new LoginController(this, getContext().getApplicationContext());
        presenter.resume();
        // With empty arguments all three fields stay null, so a click goes to register with null
        // request data and status.
        if (BundleUtils.isNotEmpty(argument)) {
            requestData = argument.getString("data");
            status = argument.getString("status");
            savedPsw = argument.getString("user_psw");
        }
    }
}
