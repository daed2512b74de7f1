/*
 * A toolbar whose title can be switched into an editable field. initAttrs inflates the layout,
 * finds the views, hides the right icon, right text and input field, then attaches this object as
 * the listener for clicks, editor actions and text changes. Tapping the title calls
 * setEditMode(true), which swaps the title view for the input field and shows the keyboard.
 * getTitle reads the input field, so setTitle writes the same text to both views. Clicks on the
 * exit area, right icon and right text, and the Done action, are passed to the inherited
 * onItemClick with a distinct integer code each.
 */
package com.alletra.kiinii.publish.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.view.BaseToolBar;
import com.alletra.kiinii.common.util.KeyboardUtil;
import com.alletra.kiinii.common.util.StringUtils;

/**
 * Edit wish list toolbar
 */

public class WishListToolBar extends BaseToolBar implements View.OnClickListener,
        View.OnKeyListener, TextView.OnEditorActionListener, TextWatcher {
    private static final String TAG = WishListToolBar.class.getSimpleName();
    // views
    private TextView titleView, rightTextView;
    private ImageView leftImage, rightImage;
    private EditText inputEdit;
    private RelativeLayout exitLayout, rightIconLayout;


    public WishListToolBar(Context context) {
        super(context);
    }


    /**
     * The views must already be found, so this runs as the last step of initAttrs.
     */
    private void bindListeners() {
        exitLayout.setOnClickListener(this);
        rightTextView.setOnClickListener(this);
        rightIconLayout.setOnClickListener(this);
        titleView.setOnClickListener(this);
        inputEdit.setOnEditorActionListener(this);
        inputEdit.addTextChangedListener(this);
    }


    /**
     * Reads from the input field, not the title view, and trims it. It matches the shown title
     * because setTitle writes the same string to both views and edits go into the field.
     */
    @Override
    public String getTitle() {
        return inputEdit.getText().toString().trim();
    }


    /**
     * Views start hidden. The right icon and right text appear only after setRightImage or
     * setRightText, and the input field only in edit mode.
     */
    @Override
    protected void initAttrs(Context context, AttributeSet attrs, int defStyleAttr) {
        inflateLayout(R.layout.view_publish_wishlist_toolbar);
        this.titleView = (TextView) findViewById(R.id.tv_toolbar_title);
        this.rightTextView = (TextView) findView(R.id.tv_toolbar_right_text);
        this.leftImage = (ImageView) findView(R.id.img_toolbar_left);
        this.rightImage = (ImageView) findView(R.id.img_toolbar_right);
        this.inputEdit = (EditText) findView(R.id.edit_input_title);
        this.exitLayout = (RelativeLayout) findView(R.id.rl_toolbar_exit);
        this.rightIconLayout = (RelativeLayout) findView(R.id.rl_toolbar_right_ic);
        this.rightIconLayout.setVisibility(GONE);
        this.rightTextView.setVisibility(GONE);
        this.inputEdit.setVisibility(GONE);
        bindListeners();
    }


    /**
     * Entering edit mode makes the field focusable and gives it focus before showing the keyboard,
     * so the keyboard opens for this field. Leaving hides the keyboard while the field is still
     * visible, then swaps back to the title view. The title view's text is not updated from the
     * field here.
     */
    public void setEditMode(boolean isEditMode) {
        if (isEditMode) {
            this.titleView.setVisibility(GONE);
            this.inputEdit.setVisibility(VISIBLE);
            this.inputEdit.setFocusable(true);
            this.inputEdit.setFocusableInTouchMode(true);
            this.inputEdit.requestFocus();
            KeyboardUtil.showKeyboard(getContext(), this.inputEdit);
        } else {
            KeyboardUtil.hideKeyboard(getContext(), this.inputEdit);
            this.titleView.setVisibility(VISIBLE);
            this.inputEdit.setVisibility(GONE);
        }
    }


    /**
     * Maps the clicked view's id to a code passed to the inherited onItemClick. The title view is
     * matched by its runtime id and opens edit mode instead of reporting a click.
     */
    @Override public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_toolbar_exit) {
            onItemClick(v, 7);
        } else if (id == R.id.rl_toolbar_right_ic) {
            onItemClick(v, 80);
        } else if (id == R.id.tv_toolbar_right_text) {
            onItemClick(v, 81);
        } else if (id == this.titleView.getId()) {
            setEditMode(true);
        }
    }


    /**
     * Showing the container also makes the icon reachable for the click listener bound to that
     * layout.
     */
    public void setRightImage(int resId) {
        rightIconLayout.setVisibility(VISIBLE);
        this.rightImage.setImageResource(resId);
    }


    @Override
    public void showAnimated(boolean isShow) {

    }


    public void setLeftImage(int resId) {
        this.exitLayout.setVisibility(VISIBLE);
        this.leftImage.setImageResource(resId);
    }


    /**
     * Changes only the image, so the exit layout keeps its visibility and its click listener when
     * the image is hidden.
     */
    public void setLeftImageVisible(int visible) {
        this.leftImage.setVisibility(visible);
    }

    /**
     * Null becomes an empty string. Both views get the text, so getTitle returns it, trimmed, even
     * before any editing.
     */
    @Override
    public void setTitle(String title) {
        this.titleView.setText(StringUtils.nullToEmpty(title));
        this.inputEdit.setText(StringUtils.nullToEmpty(title));
    }


    public void setTitleColor(int color) {
        this.titleView.setTextColor(color);
    }


    /**
     * Makes the right text visible as well, since initAttrs hides it.
     */
    @Override
    public void setRightText(String text) {
        this.rightTextView.setVisibility(VISIBLE);
        this.rightTextView.setText(StringUtils.nullToEmpty(text));
    }


    public void setRightTextColor(int textColor) {
        this.rightTextView.setTextColor(textColor);
    }


    public void setRightTextClickAble(boolean isClickable) {
        this.rightTextView.setClickable(isClickable);
    }


    public void setRightTextVisible(int visible) {
        this.rightTextView.setVisibility(visible);
    }

    /**
     * Only the Done action is consumed and reported with its own code. Returning false for other
     * actions leaves them to the editor's default handling.
     */
    @Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            onItemClick(v, 82);
            return true;
        }
        return false;
    }

    @Override public boolean onKey(View v, int keyCode, KeyEvent event) {
        event.getAction();
        return false;
    }

    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Shows the toast on every change while the text has 10 or more characters. The text itself is
     * not cut, so each further edit at that length shows it again.
     */
    @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s != null && s.length() >= 10) {
            showToast(getContext().getString(R.string.common_err_title_length_is_max));
        }
    }

    @Override public void afterTextChanged(Editable s) {

    }
}
