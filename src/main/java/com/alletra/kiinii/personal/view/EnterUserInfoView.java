/*
 * Form for a nickname, an email, a birth date and a gender. The two text fields are edited
 * directly. Birth date and gender are labels whose text the caller sets, and their rows report
 * taps to listeners the caller supplies. A text watcher captures the nickname into inputNick on
 * each edit, while the email is read from the field only when it is asked for.
 */
package com.alletra.kiinii.personal.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.view.BRelativeLayout;
import com.alletra.kiinii.common.util.LogUtils;

public class EnterUserInfoView extends BRelativeLayout {
    private EditText editNick;
    private EditText editEmail;
    private TextView bornDateView;
    private TextView genderView;
    /**
     * Trimmed nickname as of the last edit; it stays null until the field has changed once.
     */
    private String inputNick;
    private RelativeLayout bornDateLayout;
    private RelativeLayout genderLayout;

    public EnterUserInfoView(Context context) {
        super(context);
    }

    public EnterUserInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EnterUserInfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public EditText getEditNick() {
        return editNick;
    }

    public EditText getEditEmail() {
        return editEmail;
    }

    public String getInputEmail() {
        return editEmail.getText().toString().trim();
    }


    @Override
    public void initAttrs(Context context, AttributeSet attrs, int defStyle) {
        rootView = inflate(context, R.layout.view_personal_enter_user_info, this);
        editNick = (EditText) findView(R.id.edit_input_nick);
        editEmail = (EditText) findView(R.id.edit_input_email);
        bornDateView = (TextView) findViewById(R.id.tv_born_date);
        genderView = (TextView) findViewById(R.id.tv_gender);
        bornDateLayout = (RelativeLayout) findView(R.id.rl_born_date);
        genderLayout = (RelativeLayout) findView(R.id.rl_gender);
        editNick.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads the field rather than s; after the edit both hold the same text.
                inputNick = editNick.getText().toString().trim();
                LogUtils.debug("EnterUserInfoView", "text :" + inputNick);
            }
        });
        // The nickname field's top margin becomes four times the screen-edge margin; for example,
        // 16 px gives 64 px. The cast requires the field's parent in the layout to be a
        // LinearLayout, and when no params are set yet the margin is left unchanged.
        int offset = getResources().getDimensionPixelSize(R.dimen.common_margin_screen_edge);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) editNick.getLayoutParams();
        if (params != null) {
            params.setMargins(0, offset * 4, 0, 0);
            editNick.setLayoutParams(params);
        }
    }

    /**
     * Returns the cached value, not the live text of the field.
     */
    public String getInputNick() {
        return inputNick;
    }

    public void setBornDate(String date) {
        bornDateView.setText(date);
    }

    public void setGender(String g) {
        genderView.setText(g);
    }

    /**
     * The whole birth-date row receives taps, not only the label.
     */
    public void setBornDateClickListener(OnClickListener l) {
        bornDateLayout.setOnClickListener(l);
    }

    public void setGenderClickListener(OnClickListener l) {
        genderLayout.setOnClickListener(l);
    }

}
