/*
 * Edits a shop payout account: a user name, a bank account and a bank name, shown and held by
 * EditAmountAccountView. prepare fills that view from the ShopAmountAccount under "data" in its
 * Bundle. One listener serves both the account view and the toolbar: ids 91 to 93 open the shared
 * edit dialog for one field, and every other id leaves the page. The complete button sends the
 * edited values, with the id of the account found in the fragment arguments, to the presenter.
 * Results come back through onPrompt.
 */
package com.alletra.kiinii.shopping.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.base.fragment.BaseFragment;
import com.alletra.kiinii.common.model.ShopAmountAccount;
import com.alletra.kiinii.common.util.BundleUtils;
import com.alletra.kiinii.common.util.PageManager;
import com.alletra.kiinii.common.util.RespStatusHandler;
import com.alletra.kiinii.common.view.EditDialogView;
import com.alletra.kiinii.common.view.toolbar.SgkToolBar;
import com.alletra.kiinii.mvp.presenter.ShopManageController;
import com.alletra.kiinii.shopping.view.EditAmountAccountView;
import com.alletra.kiinii.view.callback.ViewDataHandler;

public class EditShopAmountAccountFragment extends BaseFragment implements ViewDataHandler, View.OnClickListener {
    private static final String TAG = EditShopAmountAccountFragment.class.getSimpleName();

    /**
     * Shared by all three fields; each opening replaces its title, text and click event.
     */
    EditDialogView editDialog;
    EditAmountAccountView accountView;
    TextView completeView;
    private ShopManageController presenter;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_shopping_edit_amount_info, container, false);
    }

    @Override
    public void bindView(View view, Bundle savedInstanceState) {
        accountView = (EditAmountAccountView) findViewById(R.id.view_edit_account);
        completeView = (TextView) findViewById(R.id.tv_complete);
        editDialog = (EditDialogView) findViewById(R.id.dialog_edit_input);
        pageManager = PageManager.fromActivity(getBaseActivity());
        // This must run before initToolBar, which hands itemClickListener to the toolbar.
        bindAccountListeners();
        initToolBar();
    }

    /**
     * Builds the inherited itemClickListener that initToolBar also uses. In each dialog, id 25
     * saves the input, even when empty, and any other id discards it; both paths then hide the
     * dialog. For example, tapping the row with id 92 opens the editor on the bank account, and
     * confirming writes the typed text back.
     */
    private void bindAccountListeners() {
        itemClickListener = new SgkItemClickListener() {
            @Override
            public void clickView(View v, int viewId, int position, Object data) {
                if (viewId == 91) {
                    editDialog.setVisibility(View.VISIBLE);
                    editDialog.setTitle(getContext().getString(R.string.common_edit_user_name));
                    editDialog.setEditContent(accountView.getUserName());
                    editDialog.setOnClickEvent(new SgkItemClickListener<String>() {
                        @Override
                        public void clickView(View v, int viewId, int position, String data) {
                            if (viewId == 25) {
                                accountView.setUserName(editDialog.getInputText());
                            }
                            editDialog.setVisibility(View.GONE);
                        }
                    });
                } else if (viewId == 92) {
                    editDialog.setVisibility(View.VISIBLE);
                    editDialog.setTitle(getContext().getString(R.string.common_edit_account));
                    editDialog.setEditContent(accountView.getBankAccount());
                    editDialog.setOnClickEvent(new SgkItemClickListener<String>() {
                        @Override
                        public void clickView(View v, int viewId, int position, String data) {
                            if (viewId == 25) {
                                accountView.setBankAccount(editDialog.getInputText());
                            }
                            editDialog.setVisibility(View.GONE);
                        }
                    });
                } else if (viewId == 93) {
                    editDialog.setVisibility(View.VISIBLE);
                    editDialog.setTitle(getContext().getString(R.string.common_edit_bank_account));
                    editDialog.setEditContent(accountView.getOpenBankName());
                    editDialog.setOnClickEvent(new SgkItemClickListener<String>() {
                        @Override
                        public void clickView(View v, int viewId, int position, String data) {
                            if (viewId == 25) {
                                accountView.setOpenBankName(editDialog.getInputText());
                            }
                            editDialog.setVisibility(View.GONE);
                        }
                    });
                } else {
                    // Any id other than 91 to 93, from the account view or from the toolbar,
                    // leaves the page.
                    goBack();
                }
            }
        };
        accountView.setOnClickEvent(itemClickListener);
        completeView.setOnClickListener(this);
    }

    /**
     * 添加 toolBar
     */
    private void initToolBar() {
        SgkToolBar createAmountHeader = new SgkToolBar(getContext());
        // With the shared listener, any toolbar tap outside ids 91 to 93 goes back.
        createAmountHeader.setOnClickEvent(itemClickListener);
        addToolBar(createAmountHeader);
        createAmountHeader.setTitle(getString(R.string.common_edit_amount_account));
    }

    @Override
    public void prepare(Bundle savedInstanceState) {
        presenter = new ShopManageController(getContext().getApplicationContext(), this);
        presenter.resumePage();
        if (BundleUtils.isNotEmpty(savedInstanceState)) {
            ShopAmountAccount data = (ShopAmountAccount) savedInstanceState.getSerializable("data");
            if (data != null) {
                accountView.setData(data);
            }
        }
    }

    @Override
    public void onSucceed(Bundle bundle) {}

    @Override
    public void onHandleData(int viewId, Object obj) {

    }

    @Override
    public void onPrompt(int code) {
        String message = RespStatusHandler.getMessage(getContext(), code, TAG);
        switch (code) {
            case 2:
                showLoading(true);
                break;
            case 70:
                showLoading(false);
                showToast(message);
                goBack();
                break;
            default:
                showLoading(false);
                showToast(message);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == completeView.getId()) {
            Bundle bundle = getArguments();
           if (BundleUtils.isNotEmpty(bundle)) {
               ShopAmountAccount account = (ShopAmountAccount) bundle.getSerializable("data");
               if (account != null) {
                   presenter.submitExpressInfo(account.getId(), accountView.getUserName(), accountView.getPayType(), accountView.getBankAccount(),
                       accountView.getOpenBankName(), accountView.getBankAccount());
               }
           }
        }
    }

    @Override
    public void onDestroy() {
        // The null check covers destruction before prepare ran.
        super.onDestroy();
        if (presenter != null) {
            presenter.pausePage();
        }
    }

    @Override
    public void onShowToast(String msg) {

    }
}
