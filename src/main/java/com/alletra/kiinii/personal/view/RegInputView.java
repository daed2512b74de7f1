/*
 * A phone registration form. initAttrs inflates the layout and looks up every widget, then binds
 * click listeners, attaches text watchers and builds the agreement text, in that order. Most
 * clicks go to the inherited clickListener as numeric codes, while the two clear icons empty their
 * own field here. Verification code requests are paced by a countdown: startCountdown disables the
 * code link, and a WeakHandler message chain rewrites its label once a second until resetCountdown
 * restores it. Callers read the inputs through the trimmed getInput methods and check the box with
 * isAgreementChecked.
 */
package com.alletra.kiinii.personal.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.badoo.mobile.util.WeakHandler;
import com.alletra.kiinii.R;
import com.alletra.kiinii.base.view.BRelativeLayout;
import com.alletra.kiinii.common.util.ActivityRouter;
import com.alletra.kiinii.config.AppConfig;

public class RegInputView extends BRelativeLayout  implements View.OnClickListener {
    private EditText editName;
    private EditText editPsw;
    private EditText editAuthCode;
    private Button btnLogin;
    private CheckBox agreementCheck;

    private TextView verifyCodeText;
    private TextView toLoginText;

    private ImageView weixinIcon;
    private ImageView weiboIcon;
    private ImageView qqIcon;

    private TextView agreementText;
    /**
     * Shows the dialling code set by setCountryCode; clicking it reports code 114.
     */
    private TextView countryCodeText;//国家代码

    /**
     * Visible only while the name field holds text; clicking it empties that field.
     */
    private View clearNameIcon;// 清空按钮 -----------
    private View clearPswIcon;// 清空按钮 -----------

    public RegInputView(Context context) {
        super(context);
    }

    @Override
    public void initAttrs(Context context, AttributeSet attrs, int defStyleAttr) {
        inflateLayout(R.layout.view_personal_phone_reg_input);

        btnLogin      = (Button) findView(R.id.btn_login);//登录按钮
        editName     = (EditText) findView(R.id.edit_input_user);//用户名
        editPsw        = (EditText) findView(R.id.edit_input_psw);//密码
        editAuthCode     = (EditText) findView(R.id.edit_input_verify);//验证码
        agreementCheck = (CheckBox) findView(R.id.tv_login_forget_psw);//同意协议
        verifyCodeText      = (TextView) findView(R.id.tv_personal_get_verify_code);//获取验证码

        weixinIcon      = (ImageView) findView(R.id.img_login_weixin);//第三方登录
        weiboIcon       = (ImageView) findView(R.id.img_login_weibo);//第三方登录
        qqIcon          = (ImageView) findView(R.id.img_login_qq);//第三方登录

        toLoginText    = (TextView) findView(R.id.to_login_view);

        clearNameIcon= findView(R.id.icon_account_clean);// 清空按钮 -----------
        clearPswIcon = findView(R.id.icon_psw_clean);// 清空按钮 -----------

        agreementText= (TextView) findView(R.id.agreement_label);//协议
        countryCodeText = (TextView) findView(R.id.country_code_tv); //国家代码

        // Html.fromHtml renders the markup held in the string resource, so the label can be styled
        // from resources.
        toLoginText.setText(Html.fromHtml(getResources().getString(R.string.label_to_login)));
        // Starts unchecked; isAgreementChecked reads the live state of the box.
        agreementCheck.setChecked(false);

        // Must run after every findView above, because these calls attach listeners to the fields
        // and setupAgreement writes into agreementText.
        bindClickListeners();
        addTextWatchers();
        setupAgreement();
    }

    /**
     * -设置文本改变 -----------------
     **/
    private void addTextWatchers() {
        //监听文本
        editName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Length is never negative, so the else branch covers exactly the empty field;
                // deleting the last character hides the clear icon again.
                int length = s.length();
                if(length > 0){
                    clearNameIcon.setVisibility(VISIBLE);
                }else if(length <= 0){
                    clearNameIcon.setVisibility(GONE);
                }
            }
        });

        //监听文本
        editPsw.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same rule as the name field: non-empty text shows the password clear icon and
                // empty text hides it.
                int length = s.length();
                if(length > 0){
                    clearPswIcon.setVisibility(VISIBLE);
                }else if(length <= 0){
                    clearPswIcon.setVisibility(GONE);
                }
            }
        });
    }

    /**
     * 绑定点击事件 ------------ ---------- ----------
     */
    private void bindClickListeners() {
        // All nine views share this one listener, and onClick tells them apart by view id.
        weixinIcon.setOnClickListener(this);
        weiboIcon.setOnClickListener(this);
        qqIcon.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        verifyCodeText.setOnClickListener(this);
        toLoginText.setOnClickListener(this);
        clearNameIcon.setOnClickListener(this);// 清空按钮 -----------
        clearPswIcon.setOnClickListener(this);// 清空按钮 -----------
        countryCodeText.setOnClickListener(this);//国家代码
    }

    @Override
    public void onClick(View v) {
        // Codes sent to the listener are 17 login, 18 get code, 16 weibo, 61 QQ, 15 weixin, 109 go
        // to login and 114 country code, each with item value -1 and a null last argument.
        int id = v.getId();
        if(id == btnLogin.getId()){//登录
            if (clickListener != null) {
                clickListener.clickView(v, 17, -1, null);
            }
        }else if(id == verifyCodeText.getId()){//获取验证码
            if (clickListener != null) {
                clickListener.clickView(v, 18, -1, null);
            }
        }else if(id == weiboIcon.getId()){ //微博
            if (clickListener != null) {
                clickListener.clickView(v, 16, -1, null);
            }
        }else if(id == qqIcon.getId()){ //QQ
            if (clickListener != null) {
                clickListener.clickView(v, 61, -1, null);
            }
        }else if(id == weixinIcon.getId()){//微信
            if (clickListener != null) {
                clickListener.clickView(v, 15, -1, null);
            }
        }else if(id == toLoginText.getId()){//去登陆
            clickListener.clickView(v, 109, -1, null);
        }else if(id == clearNameIcon.getId()){//清空用户名
            // Setting empty text fires the name watcher, which then hides this clear icon.
            editName.setText("");
        }else if(id == clearPswIcon.getId()){//清空密码
            editPsw.setText("");
        }else if(id == countryCodeText.getId()){//国家代码
            if (clickListener != null) clickListener.clickView(v, 114, -1, null);
        }
    }

    /**
     * 获取验证码
     */
    public void startCountdown () {
        // Starts from the value of AppConfig.TimeConstants.minutesPerHour and makes the code link
        // stop taking clicks while counting. Message 0 is sent at once, so the first label appears
        // without waiting a second.
        countdownSeconds = AppConfig.TimeConstants.minutesPerHour;
        verifyCodeText.setClickable(false);
        countdownHandler.sendEmptyMessage(0);
    }

    /**
     * 国家代码
     * @param code 国家代码
     */
    public void setCountryCode(int code){
        // Prefixes a plus sign, so 86 shows as +86.
        countryCodeText.setText("+" + code);
    }

    /**
     * 判断是否勾选同意协议
     * @return boolean
     */
    public boolean isAgreementChecked () {
        return agreementCheck.isChecked();
    }

    public void setPhoneOrMailHint () {
        editName.setHint(R.string.personal_login_input_name_hint_phone_or_mail);
        // Switches the name field to email-style text input so letters can be typed to match the
        // new hint.
        editName.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
    }

    /**
     * Each message writes the current seconds into the label. It then either counts down and
     * schedules the next message a second later, or at zero restores the link. Starting from 3,
     * the label shows 3, 2 and 1, then 0 is written and at once replaced by the normal text, about
     * three seconds in all.
     */
    private WeakHandler countdownHandler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            verifyCodeText.setText(String.format(getResources().getString(R.string.common_apply_for_verify_code_again), String.valueOf(countdownSeconds)));
            if (countdownSeconds > 0) {
                countdownSeconds--;
                countdownHandler.sendEmptyMessageDelayed(0, 1000);
            } else {
                resetCountdown();
            }
            return false;
        }
    });
    /**
     * Read only when a message runs, so declaring it after the handler does not matter. It holds
     * the seconds still to be shown.
     */
    private int countdownSeconds = 0;

    public void resetCountdown () {
        verifyCodeText.setClickable(true);
        verifyCodeText.setText(getResources().getString(R.string.common_apply_for_verify_code));
        // Removing with a null token drops every pending message, which ends the chain. When no
        // countdown runs, the call only restores the label and clickability.
        countdownHandler.removeCallbacksAndMessages(null);
    }

    public EditText getEditInputName() {
        return editName;
    }

    /**
     * Trims leading and trailing whitespace, so " 1234 " gives "1234"; the name and password
     * getters below do the same.
     */
    public String getInputAuthCode(){
        return editAuthCode.getText().toString().trim();
    }
    public String getInputName(){
        return editName.getText().toString().trim();
    }
    public String getInputPsw(){
        return editPsw.getText().toString().trim();
    }

    public RegInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RegInputView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // -服务协议------ ----------
    private void setupAgreement() {
        ClickableSpan serviceSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Opens the service terms through ActivityRouter with this view's context.
                ActivityRouter.openUriView(getContext(), "https://legal.example/eula/#service");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Colours the link text label_clickable and removes the default underline.
                ds.setColor(ContextCompat.getColor(getContext(), R.color.label_clickable));
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                ActivityRouter.openUriView(getContext(), "https://legal.example/eula/#privacy");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ContextCompat.getColor(getContext(), R.color.label_clickable));
                ds.setUnderlineText(false);
            }
        };
        String agreementLabel = getResources().getString(R.string.text_checkbox_agreement);
        SpannableStringBuilder style = new SpannableStringBuilder();
        style.append(agreementLabel);
        // Positions are fixed: characters 3 to 6 of the label link to the service terms and the
        // last four to privacy, so a 20-character label gets the privacy link on 16 to 19. A label
        // shorter than 7 characters makes setSpan throw IndexOutOfBoundsException, so the string
        // resource must keep these positions.
        style.setSpan(serviceSpan, 3, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(privacySpan, agreementLabel.length() - 4, agreementLabel.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod lets the spans receive taps, and the transparent highlight hides the
        // tint shown on a pressed span.
        agreementText.setHighlightColor(Color.TRANSPARENT);
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        agreementText.setText(style);
    }
}
