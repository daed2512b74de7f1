/*
 * Edits a settlement account in four rows: payment method, user name, account number and opening
 * bank. Tapping the method row opens a dialog. A pick there writes the chosen label into that row,
 * sets payType and relabels the account rows through setType. Tapping any of the other three rows
 * reports a tag to onItemClick. setData fills all four rows and payType from a ShopAmountAccount,
 * and the getters read the row values back.
 */
package com.alletra.kiinii.shopping.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.view.BLinearLayout;
import com.alletra.kiinii.common.model.ShopAmountAccount;
import com.alletra.kiinii.common.util.ViewUtils;
import com.alletra.kiinii.common.view.EditInfoItem;

import me.drakeet.materialdialog.MaterialDialog;

/**
 * 编辑结算账号信息的视图<br/>
 * 
 */
public class EditAmountAccountView extends BLinearLayout implements OnClickListener {

    /**
     * Row that opens the method dialog. It is the only one of the four rows whose arrow is left
     * visible.
     */
    EditInfoItem payMethodItem;
    EditInfoItem userNameItem;
    EditInfoItem bankAccountItem;
    EditInfoItem openBankItem;
    
    /**
     * Built once by initPayMethodDialog during initAttrs. onClick and both of the dialog's
     * listeners use this field.
     */
    private MaterialDialog payMethodDialog;
    /**
     * Set to 1 or 2 when a row is picked in the method dialog; setData takes it from the account.
     */
    private int payType;
    
    
    /**
     * List shown inside the dialog. Its rows are the buy_account_amount_method string array, in
     * order.
     */
    ListView methodListView;
    ArrayAdapter<String> methodAdapter;
    
    /**
     * {@inheritDoc}
     *
     * @param context
     */
    public EditAmountAccountView(Context context) {
        super(context);
    }

    /**
     * 初始化选择收款方式的对话框
     */
    private void initPayMethodDialog() {
        // The dialog rows come straight from the string array, and the position of a row decides
        // the type.
        String[] method = getContext().getResources().getStringArray(R.array.buy_account_amount_method);
        methodAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, method);

        methodListView = new ListView(getContext());
        methodListView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        methodListView.setDividerHeight(0);
        methodListView.setAdapter(methodAdapter);
        methodListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String item = methodAdapter.getItem(position);
                if (null != item) {
                    payMethodItem.setItemInfo(item);
                }
                // Position 0 maps to type 1, and every other position maps to type 2, so the first
                // array entry must be the type-1 method; a third entry would also become type 2.
                // payType and setType are updated together, so getPayType agrees with the layout
                // that setType shows.
                if (position == 0) {
                    payType = 1;
                    setType(1);
                } else {
                    payType = 2;
                    setType(2);
                }
                payMethodDialog.dismiss();
            }
        });
        MaterialDialog dialog = new MaterialDialog(getContext());
        dialog.setTitle(getContext().getString(R.string.common_please_pick_pay_for_method));
        dialog.setContentView(methodListView);
        payMethodDialog = dialog;
        // The positive button only dismisses the dialog. A choice is made by tapping a row, and
        // there is no separate confirm step.
        dialog.setPositiveButton(getContext().getString(R.string.common_btn_cancel), new OnClickListener() {
            @Override
            public void onClick(View v) {
                payMethodDialog.dismiss();
            }
        });
    }
    
    private void setListeners() {
        payMethodItem.setOnClickListener(this);
        userNameItem.setOnClickListener(this);
        bankAccountItem.setOnClickListener(this);
        openBankItem.setOnClickListener(this);
    }

    @Override
    protected void initAttrs(Context context, AttributeSet attrs, int defStyle) {
        setOrientation(VERTICAL);
        setBackgroundResource(R.color.common_white);
        
        payMethodItem = new EditInfoItem(context);
        // A generated id on each row lets onClick tell the four rows apart.
        payMethodItem.setId(ViewUtils.generateViewId());
        payMethodItem.setItemName(context.getString(R.string.common_amount_method));
        LayoutParams payMethodItemParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.shopping_shop_edit_item_height));
        payMethodItem.setLayoutParams(payMethodItemParams);
        addView(payMethodItem);
        
        userNameItem = new EditInfoItem(context);
        userNameItem.setItemName(context.getString(R.string.common_user_name));
        userNameItem.setId(ViewUtils.generateViewId());
        userNameItem.setArrowVisibility(View.GONE);
        LayoutParams userNameItemParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.shopping_shop_edit_item_height));
        userNameItem.setLayoutParams(userNameItemParams);
        addView(userNameItem);
        
        bankAccountItem = new EditInfoItem(context);
        bankAccountItem.setItemName(context.getString(R.string.common_bank_account_name));
        bankAccountItem.setId(ViewUtils.generateViewId());
        bankAccountItem.setArrowVisibility(View.GONE);
        LayoutParams bankAccountItemParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.shopping_shop_edit_item_height));
        bankAccountItem.setLayoutParams(bankAccountItemParams);
        addView(bankAccountItem);
        
        openBankItem = new EditInfoItem(context);
        openBankItem.setItemName(context.getString(R.string.common_open_bank_name));
        openBankItem.setId(ViewUtils.generateViewId());
        // The bank row also hides its right view, which the other rows keep.
        openBankItem.setRightViewVisibility(View.GONE);
        openBankItem.setArrowVisibility(View.GONE);
        LayoutParams openBankItemParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.shopping_shop_edit_item_height));
        openBankItem.setLayoutParams(openBankItemParams);
        addView(openBankItem);
        
        // Listeners and the dialog are set up after all four rows exist, because both use them.
        setListeners();
        
        initPayMethodDialog();
    }

    /**
     * 获取银行账号
     * @return
     */
    public String getBankAccount() {
        return bankAccountItem.getItemInfo();
    }

    /**
     * 获取开户银行
     * @return
     */
    public String getOpenBankName() {
        return openBankItem.getItemInfo();
    }

    /**
     * 获取收款方式
     * @return
     */
    public String getPayForMethod() {
        return payMethodItem.getItemInfo();
    }
    
    /**
     * 获取付款的收款方式
     * @return
     */
    public int getPayType() {
        // Stays 0 until a row is picked in the dialog or setData runs; nothing else assigns it.
        return payType;
    }

    /**
     * 获取用户名称
     * @return
     */
    public String getUserName() {
        return userNameItem.getItemInfo();
    }

    @Override
    public void onClick(View v) {
        // The method item opens the dialog inside this view. The other three items report tags 91,
        // 92 and 93 to onItemClick.
        int id = v.getId();
        if (id == payMethodItem.getId()) {
            payMethodDialog.show();
            
        } else if (id == userNameItem.getId()) {
            onItemClick(v, 91);
            
        } else if (id == bankAccountItem.getId()) {
            onItemClick(v, 92);
            
        } else if (id == openBankItem.getId()) {
            onItemClick(v, 93);
        }
    }

    /**
     * 设置银行账号
     * @param bankAccount
     */
    public void setBankAccount(String bankAccount) {
        bankAccountItem.setItemInfo(bankAccount);
    }
    
    /**
     * 设置查看详情
     * @param shopAmountAccount 
     */
    public void setData(ShopAmountAccount shopAmountAccount) {
        if (null == shopAmountAccount) {
            return;
        }
        
        // A type value of 1 hides the bank field and relabels the account field; any other value
        // shows the bank field. payType takes the account's type value.
        payType = shopAmountAccount.getTypeVal();
        if (1 == payType) {
            openBankItem.setVisibility(View.GONE);
            bankAccountItem.setItemName(getContext().getString(R.string.common_account_info));
        } else {
            openBankItem.setVisibility(View.VISIBLE);
            bankAccountItem.setItemName(getContext().getString(R.string.common_bank_account_name));
        }
        // All four rows are filled whatever the type, so a hidden bank row still holds the
        // account's bank value, and getOpenBankName returns it.
        payMethodItem.setItemInfo(shopAmountAccount.getType());
        userNameItem.setItemInfo(shopAmountAccount.getName());
        bankAccountItem.setItemInfo(shopAmountAccount.getAccount());
        openBankItem.setItemInfo(shopAmountAccount.getBank());
    }

    /**
     * 设置开户银行
     * @param openBankName
     */
    public void setOpenBankName(String openBankName) {
        openBankItem.setItemInfo(openBankName);
    }

    /**
     * 设置收款方式
     * @param payForMethod
     */
    public void setPayForMethod(String payForMethod) {
        payMethodItem.setItemInfo(payForMethod);
    }
    
    /**
     * 设置收款类型
     * @param type 1: 支付宝, 2: 银行
     */
    public void setType(int type) {
        // Type 1 hides the bank row and the account row's right view and applies the
        // buy_shop_amount_alipay_account label. Type 2 shows both again and applies the
        // bank-account label. Any other value changes nothing. payType is not set here, so a
        // direct call leaves getPayType unchanged.
        switch (type) {
            case 1:
                openBankItem.setVisibility(View.GONE);
                bankAccountItem.setRightViewVisibility(View.GONE);
                bankAccountItem.setItemName(getContext().getString(R.string.buy_shop_amount_alipay_account));
                break;
            case 2:
                openBankItem.setVisibility(View.VISIBLE);
                bankAccountItem.setRightViewVisibility(View.VISIBLE);
                bankAccountItem.setItemName(getContext().getString(R.string.buy_shop_amount_bank_account));
                break;
            default:
                break;
        }
    }

    /**
     * 设置用户名称
     * @param userName
     */
    public void setUserName(String userName) {
        userNameItem.setItemInfo(userName);
    }

    /**
     * Constructor used when the view is inflated from XML.
     */
    public EditAmountAccountView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditAmountAccountView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
