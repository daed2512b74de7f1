/*
 * Comment input bar with an image icon, a text field and a send button. Clicks on the icon and on
 * the send button are forwarded unchanged to onClickEvent with position and action -1 and no data,
 * so the listener tells them apart by view id. The field starts unfocusable and gains focus and
 * the soft keyboard only when tapped.
 */
package com.alletra.kiinii.common.view.comment;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.view.BRelativeLayout;
import com.alletra.kiinii.common.util.StringUtils;

/**
 * 评论输入View
 */
public class CommentInputView extends BRelativeLayout{

    EditText editText;
    private Button sendButton;

    private ImageView iconView;

    public CommentInputView(Context context) {
        super(context);
    }

    public CommentInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        inflateLayout(R.layout.view_comment_input);
        // The TypedArray is recycled right after.
        TypedArray t = getContext().obtainStyledAttributes(attrs,R.styleable.CommentInputView);
        // Optional hint from the civ_a_hint XML attribute; an empty or absent value keeps the hint
        // the layout already has.
        String hintString = t.getString(R.styleable.CommentInputView_civ_a_hint);
        t.recycle();
        iconView = findView(R.id.comment_input_icon);
        editText = findView(R.id.comment_input);
        sendButton = findView(R.id.send_button);
        if(StringUtils.isNotEmpty(hintString)){
            editText.setHint(hintString);
        }
        // The field starts unfocusable so the keyboard does not open on its own; the click
        // listener below turns focus on when the user taps it.
        editText.setFocusable(false);
        bindListeners();
    }

    private void bindListeners(){
        iconView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onClickEvent != null){
                    onClickEvent.onEvent(v, -1, -1, null);
                }
            }
        });
        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onClickEvent != null){
                    onClickEvent.onEvent(v, -1, -1, null);
                }
            }
        });
        editText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Focus is enabled in both modes before requestFocus, because a view that cannot
                // take focus ignores the request and showSoftInput would have no target.
                editText.setFocusable(true);
                editText.setFocusableInTouchMode(true);
                editText.requestFocus();
                InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(editText, 0);
            }
        });
    }

    public String getInputText() {
        // The text is trimmed, so input made only of whitespace reads as empty and the dialog's
        // send check skips it.
        return editText.getText().toString().trim();
    }

    public void setInputText(String inputText) {
        // Null becomes an empty string before it is set.
        inputText = StringUtils.nullToEmpty(inputText);
        editText.setText(inputText);
    }

    public EditText getEditInput() {
        return editText;
    }

    public void setInputHinText(String inputText) {
        // Null becomes an empty hint.
        inputText = StringUtils.nullToEmpty(inputText);
        editText.setHint(inputText);
    }

    public void clearInput(){
        // Removes the text only; any hint stays.
        editText.setText("");
    }
}
