/*
 * Holds the widgets of an email registration form and hands them out through getters: a title,
 * name, password and auth code inputs, and register, phone-register and join buttons. The three
 * getInput methods read the current text and strip leading and trailing whitespace, so " abc "
 * gives "abc".
 */
package com.alletra.kiinii.personal.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alletra.kiinii.base.view.BRelativeLayout;

public class RegEmailInputView extends BRelativeLayout {
    /**
     * These fields are package-private, so other classes in this package can read or assign them
     * directly.
     */
    TextView titleText;
    EditText editName;
    EditText editPsw;
    Button btnReg;

    Button btnPhoneReg;

    Button btnAuthCode;
    EditText editAuthCode;
    Button btnJoin;

    public RegEmailInputView(Context context) {
        super(context);
    }

    @Override
    public void initAttrs(Context context, AttributeSet attrs, int defStyleAttr) {
    }

    public Button getBtnAuthCode() {
        return btnAuthCode;
    }

    public Button getBtnJoin() {
        return btnJoin;
    }

    public Button getBtnPhoneReg() {
        return btnPhoneReg;
    }

    public Button getBtnReg() {
        return btnReg;
    }

    public EditText getEditInputAuthCode() {
        return editAuthCode;
    }

    public EditText getEditInputName() {
        return editName;
    }

    public EditText getEditInputPsw() {
        return editPsw;
    }

    public String getInputAuthCode(){
        return editAuthCode.getText().toString().trim();
    }
    public String getInputName(){
        return editName.getText().toString().trim();
    }
    public String getInputPsw(){
        return editPsw.getText().toString().trim();
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }
}
