/*
 * Inflates an edit dialog layout with a title, an input box and yes/no buttons. Callers can set
 * the title, the hint and the content, and read the trimmed input. Every click on a bound view
 * first hides the soft keyboard. Only the two buttons report to the listener, with order 25 or 26;
 * clicks on the root view just close the keyboard.
 */
package com.alletra.kiinii.common.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.base.view.BRelativeLayout;
import com.alletra.kiinii.common.util.KeyboardUtil;
import com.alletra.kiinii.common.util.StringUtils;

/**
 * 通用dialog exit view
 */
public class EditDialogView extends BRelativeLayout implements View.OnClickListener {

    /**
     * 标题控件
     */
    private TextView titleView;

    /**
     * 正面的按钮
     */
    private TextView positiveButton;

    /**
     * 负面的按钮
     */
    private TextView negativeButton;

    /**
     * 编辑框
     */
    private EditText editText;

    public EditDialogView(Context context) {
        super(context);
    }

    public EditDialogView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public EditDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initAttrs(Context context, AttributeSet attrs, int defStyleAttr) {
        // The four views are looked up after inflating, so every setter below depends on initAttrs
        // having run.
        inflateLayout(R.layout.view_common_edit_dialog);
        titleView = (TextView) findView(R.id.tv_dialog_title);
        editText = (EditText) findView(R.id.et_dialog);
        negativeButton = (TextView) findView(R.id.btn_dialog_no);
        positiveButton = (TextView) findView(R.id.btn_dialog_yes);
        bindListeners();
    }

    private void bindListeners() {
        positiveButton.setOnClickListener(this);
        negativeButton.setOnClickListener(this);
        // Root view clicks reach onClick but match neither button, so they only hide the keyboard.
        rootView.setOnClickListener(this);
    }

    public void setTitle(@NonNull String title) {
        titleView.setText(title);
    }

    public void setTitleStyle(int gravity) {
        titleView.setGravity(gravity);
    }

    /**
     * Title text size in sp.
     */
    public void setTitleSize(int size) {
        titleView.setTextSize(size);
    }

    public void setEditHint(String hint) {
        editText.setHint(hint);
    }

    public void setOnClick(@NonNull SgkItemClickListener clickListener) {
        // Besides passing the listener to the base class, this makes the edit box focusable.
        super.setOnClickEvent(clickListener);
        editText.setFocusable(true);
    }

    public void setEditContent(@NonNull String text) {
        // A null text leaves the box empty.
        editText.setText(StringUtils.nullToEmpty(text));
    }

    public String getInputText() {
        // Leading and trailing spaces are dropped: "  ab " gives "ab", and input of only spaces
        // gives "".
        return editText.getText().toString().trim();
    }

    public void clearInput() {
        editText.setText("");
    }

    public EditText getEtView() {
        return editText;
    }

    public void setKeyboardVisible(boolean show) {
        // getRootView here is View.getRootView, the top view of the window, not the inflated
        // rootView field.
        if (show) KeyboardUtil.showKeyboard(getContext(), getRootView());
        else KeyboardUtil.hideKeyboard(getContext(), getRootView());
    }

    @Override
    public void onClick(View v) {
        // order stays -1 for any view other than the two buttons, and then no callback is made.
        int order = -1;
        int code = v.getId();
        // The keyboard is hidden before dispatch on every click, including root view clicks.
        KeyboardUtil.hideKeyboard(getContext(), getRootView());
        if (code == positiveButton.getId()) {
            // The positive button reports order 25 and the negative 26, each with position -1 and
            // no data.
            order = 25;
            if (clickListener != null) {
                clickListener.clickView(v, order, -1,
                        null);
            }
        } else if (code == negativeButton.getId()) {
            order = 26;
            if (clickListener != null) {
                clickListener.clickView(v, order, -1,
                        null);
            }
        }
    }

}
