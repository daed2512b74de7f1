/*
 * Login form with account and password fields, a login button, a forgot-password link, three
 * social login icons and a register link. Every click lands in onClick, which matches the clicked
 * view's id and passes a numeric code to the inherited onItemClick. The two clear icons are the
 * exception: they empty their own field locally. Text watchers keep each clear icon visible only
 * while its field has text, and the getters return the trimmed field text.
 */
package com.alletra.kiinii.personal.view;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.view.BRelativeLayout;

public class LoginInputView extends BRelativeLayout implements View.OnClickListener {
    private Button loginButton;
    private EditText accountInput;
    private EditText pswInput;
    private TextView forgetPswView;
    private ImageView weixinIcon;
    private ImageView weiboIcon;
    private ImageView qqIcon;
    private TextView registerView;

    /**
     * The text watchers show these icons only while their field is non-empty.
     */
    private View accountClearIcon;
    private View pswClearIcon;

    public LoginInputView(Context context) {
        super(context);
    }

    public LoginInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoginInputView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void initAttrs(Context context, AttributeSet attrs, int defStyle) {
        rootView = inflate(context, R.layout.view_personal_login_input, this);
        loginButton = (Button) findView(R.id.btn_login);
        accountInput = (EditText) findView(R.id.edit_input_user);
        pswInput = (EditText) findView(R.id.edit_input_psw);
        forgetPswView = (TextView) findView(R.id.tv_login_forget_psw);
        weixinIcon = (ImageView) findView(R.id.img_login_weixin);
        weiboIcon = (ImageView) findView(R.id.img_login_weibo);
        qqIcon = (ImageView) findViewById(R.id.img_login_qq);
        accountClearIcon = findView(R.id.icon_account_clean);
        pswClearIcon = findView(R.id.icon_psw_clean);
        registerView = (TextView) findView(R.id.to_register_view);
        // The label string is parsed as HTML, so markup in the resource is shown as styled text.
        registerView.setText(Html.fromHtml(getResources().getString(R.string.label_to_register)));
        bindClicks();
        bindTextWatchers();
    }

    /**
     * 绑定点击事件
     */
    private void bindClicks() {
        // All eight views share this view as their listener, and onClick tells them apart by id.
        loginButton.setOnClickListener(this);
        forgetPswView.setOnClickListener(this);
        weixinIcon.setOnClickListener(this);
        weiboIcon.setOnClickListener(this);
        qqIcon.setOnClickListener(this);
        registerView.setOnClickListener(this);
        accountClearIcon.setOnClickListener(this);
        pswClearIcon.setOnClickListener(this);
    }

    /**
     * 绑定输入监听事件
     */
    private void bindTextWatchers() {
        accountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Recomputed after every edit, including the setText("") from a clear icon, which
                // gives length 0 and hides the icon.
                int length = s.length();
                if (length > 0) {
                    accountClearIcon.setVisibility(View.VISIBLE);
                } else if (length <= 0) {
                    accountClearIcon.setVisibility(View.GONE);
                }
            }
        });

        pswInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int length = s.length();
                if (length > 0) {
                    pswClearIcon.setVisibility(View.VISIBLE);
                } else if (length <= 0) {
                    pswClearIcon.setVisibility(View.GONE);
                }
            }
        });

    }

    public String getInputName() {
        return accountInput.getText().toString().trim();
    }

    /**
     * Leading and trailing spaces are dropped, so "  pass " is returned as "pass".
     */
    public String getInputPsw() {
        return pswInput.getText().toString().trim();
    }

    @Override
    public void onClick(View v) {
        // Matching goes by id, so the layout must give each of these views a distinct id; the
        // first matching branch wins.
        int vId = v.getId();
        if (vId == loginButton.getId()) {
            // Codes handed to onItemClick: 14 for login, 15, 16 and 61 for the three social icons,
            // 24 for forgot password and 110 for register.
            onItemClick(v, 14);
        } else if (vId == weixinIcon.getId()) {
            onItemClick(v, 15);
        } else if (vId == weiboIcon.getId()) {
            onItemClick(v, 16);
        } else if (vId == qqIcon.getId()) {
            onItemClick(v, 61);
        } else if (vId == forgetPswView.getId()) {
            onItemClick(v, 24);
        } else if (vId == registerView.getId()) {
            onItemClick(v, 110);
        } else if (vId == accountClearIcon.getId()) {
            // Clearing fires the account watcher, which then hides this icon.
            accountInput.setText("");
        } else if (vId == pswClearIcon.getId()) {
            pswInput.setText("");
        }
    }

}
