/*
 * Sends feedback text typed into one field, tagged with the app name, through a
 * PersonalController. The controller lives from prepare until onDestroy, and its progress comes
 * back through onPrompt. Code 2 shows loading, code 3 leaves the page with a message, and any
 * other code hides loading and shows its message.
 */
package com.alletra.kiinii.personal.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.base.fragment.BaseFragment;
import com.alletra.kiinii.common.util.PageManager;
import com.alletra.kiinii.common.util.RespStatusHandler;
import com.alletra.kiinii.common.util.SessionManager;
import com.alletra.kiinii.common.view.toolbar.SgkToolBar;
import com.alletra.kiinii.h.commodity.PersonalController;
import com.alletra.kiinii.h.feedback.PostDisplayContract;

/**
 * Description:意见反馈
 */

public class CommitAdviceFragment extends BaseFragment implements PostDisplayContract {
    /**
     * Read only when the send is triggered; it is never cleared here.
     */
    private EditText adviceEdit;
    private PersonalController presenter;

    private void setupToolbar() {
        SgkToolBar toolBar = new SgkToolBar(getContext());
        addToolBar(toolBar);
        toolBar.setTitle(getString(R.string.personal_menu_item_advice));
        toolBar.setRightText(getString(R.string.common_send));
        toolBar.setOnClickEvent(new SgkItemClickListener() {
            @Override
            public void clickView(View v, int which, int position, Object data) {
                // Item 101 goes back and returns, so it never sends.
                if (which == 101) {
                    goBack();
                    return;
                }
                // Any toolbar item other than 101 sends, so no check is made on which. The trimmed
                // text is sent even when empty, leaving it to the controller to decide what to do.
                presenter.sendAdvice(SessionManager.getUserToken(getContext()),adviceEdit.getText().toString().trim(),
                        getString(R.string.app_name));
            }
        });
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_personal_setting_advice, container, false);
    }

    @Override
    public void prepare(Bundle bundle) {
        // This uses the application context; the controller is paused in onDestroy.
        presenter = new PersonalController(getContext().getApplicationContext(), this);
        presenter.onResume();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            // This pairs with presenter.onResume in prepare.
            presenter.onPause();
        }
    }

    @Override
    public void bindView(View view, Bundle savedInstanceState) {
        adviceEdit = findViewById(R.id.edit_setting_advice);
        pageManager = PageManager.fromActivity(getBaseActivity());

        setupToolbar();
    }

    @Override
    public void onHandleData(int code, Object data) {

    }

    @Override
    public void onPrompt(int code) {
        // The message is looked up for every code, even for code 2, where it is not shown.
        String info = RespStatusHandler.getMessage(getContext(),code,"CommitAdviceFragment");
        switch (code){
            case 2:
                showLoading(true);
                break;
            case 3:{
                // Code 3 goes back first, then hides loading and shows the message.
                goBack();
                showLoading(false);
                showToast(info);
            }break;
            default:
                // Every other code hides loading and shows its message, and the page stays open.
                showLoading(false);
                showToast(info);
                break;
        }

    }

    @Override
    public void onShowToast(String info) {

    }

    @Override
    public void onSucceed(Bundle extras) {

    }
}
