/*
 * Shows a form for a new wish list with a title and a description. The toolbar's confirm action
 * validates both fields, shows loading and calls presenter.createWishList; the presenter reports
 * back through onSucceed, which returns to the previous page with the presenter's bundle only for
 * status 31, and through onPrompt, which toggles loading and shows toasts. The presenter is
 * created in prepare and paused in onDestroy, and the soft keyboard is hidden whenever the
 * fragment pauses.
 */
package com.alletra.kiinii.personal.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.base.fragment.BaseFragment;
import com.alletra.kiinii.common.util.KeyboardUtil;
import com.alletra.kiinii.common.util.PageManager;
import com.alletra.kiinii.common.util.RespStatusHandler;
import com.alletra.kiinii.common.util.SessionManager;
import com.alletra.kiinii.common.util.ToastUtils;
import com.alletra.kiinii.common.view.toolbar.SgkToolBar;
import com.alletra.kiinii.h.commodity.PersonalController;
import com.alletra.kiinii.h.feedback.PostDisplayContract;

/**
 * 创建心愿单
 */

public class CreateWishListFragment extends BaseFragment implements PostDisplayContract {

    private EditText titleEdit;
    private EditText descEdit;

    private PersonalController presenter;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_personal_create_wishlist, container, false);
    }
    @Override
    public void bindView(View v, Bundle savedInstanceState) {
        pageManager = PageManager.fromActivity(getBaseActivity());

        titleEdit = (EditText) findViewById(R.id.et_personal_wishlist_title);
        descEdit = (EditText) findViewById(R.id.et_personal_wishlist_desc);

        initToolBar();
    }

    private void initToolBar() {
        SgkToolBar toolBar = new SgkToolBar(getContext());
        addToolBar(toolBar);
        toolBar.setRightText(getString(R.string.common_complete));
        toolBar.setTitle(getString(R.string.personal_create_wishlist));
        // The right-hand text is made visible explicitly, since it is the only way to trigger
        // submission.
        toolBar.setRightTextVisible(View.VISIBLE);

        toolBar.setOnClickEvent(new SgkItemClickListener() {
            @Override
            public void clickView(View v, int viewId, int position, Object result) {
                // viewId 101 leaves without saving, 81 submits, and other ids are ignored.
                if (viewId == 101) {
                    goBack();
                } else if (viewId == 81) {
                    submitWishList();
                }

            }
        });

    }

    private void submitWishList(){
        String wishListTitle = titleEdit.getText().toString().trim();
        String wishListDesc = descEdit.getText().toString().trim();

        // Both fields are trimmed first, so whitespace-only input counts as empty and only shows
        // the empty-text toast.
        if(!TextUtils.isEmpty(wishListTitle) && !TextUtils.isEmpty(wishListDesc)){

            // Loading is shown before the request; onPrompt hides it for any status other than 2.
            showLoading(true);
            // The second and fourth arguments are sent as empty strings.
            presenter.createWishList(SessionManager.getUserToken(getContext()), wishListTitle, "", wishListDesc, "");

        } else {

            ToastUtils.show(getContext(), getString(R.string.personal_setting_text_empty));
        }
    }

    @Override
    public void prepare(Bundle savedInstanceState) {
        presenter = new PersonalController(getContext().getApplicationContext(), this);
        presenter.onResume();
    }

    @Override
    public void onHandleData(int what, Object result) {

    }

    @Override
    public void onSucceed(Bundle data) {

        int status = data.getInt("status");
        // For status 31 the presenter's bundle is passed back unchanged to the previous page; any
        // other status is ignored here.
        if(status == 31){
            pageManager.goBack(data);
        }

    }

    @Override
    public void onShowToast(String msg) {

    }

    @Override
    public void onPrompt(int status) {
        String msg = RespStatusHandler.getMessage(getContext(), status, CreateWishListFragment.class.getSimpleName());
        switch (status) {
            case 2://启动加载效果
                showLoading(true);
                break;
            default:
                showLoading(false);
                showToast(msg);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.onPause();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The keyboard is hidden through titleEdit, so it is closed whichever field had focus when
        // the page paused.
        KeyboardUtil.hideKeyboard(getContext().getApplicationContext(), titleEdit);
    }
}
