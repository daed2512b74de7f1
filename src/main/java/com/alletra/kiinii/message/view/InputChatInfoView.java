/*
 * A chat input bar that passes taps on its emoticon button, attach button, send button and text
 * field to one ViewClickListener, using the tapped view's id as the type. initAttrs inflates the
 * layout, finds the four views, makes the text field non-focusable and installs four small
 * listeners that each call forwardClick. Only the send listener adds data, the trimmed input text.
 * getInputText, clearInput and setInputText let the owner read and change the field.
 */
package com.alletra.kiinii.message.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.b.callback.ViewClickListener;
import com.alletra.kiinii.base.view.BRelativeLayout;

public class InputChatInfoView extends BRelativeLayout {
    ImageView emoticonButton;
    ImageView attachButton;
    EditText inputEdit;
    Button sendButton;

    /**
     * Null until setOnClickEvent is called; forwardClick ignores taps while it is null.
     */
    ViewClickListener clickListener;
    public InputChatInfoView(Context context) {
        super(context);
    }

    public InputChatInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InputChatInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initAttrs(Context context, AttributeSet attrs, int defStyle) {
        inflateLayout(R.layout.include_chat_input);
        emoticonButton = (ImageView) findView(R.id.iv_emoticon);
        attachButton = (ImageView) findView(R.id.iv_attach);
        inputEdit = (EditText) findView(R.id.et_input_chat);
        sendButton = (Button) findView(R.id.btn_chat_input_send);
        // The field does not take focus from a touch here, so its taps reach InputClickListener
        // and are forwarded like button taps, leaving the reaction to the owner.
        inputEdit.setFocusable(false);
        initListener();
    }

    private void initListener() {
        emoticonButton.setOnClickListener(new EmoticonClickListener(this));
        attachButton.setOnClickListener(new AttachClickListener(this));
        sendButton.setOnClickListener(new SendClickListener(this));
        inputEdit.setOnClickListener(new InputClickListener(this));
    }


    public void setOnClickEvent(ViewClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * 获取输入信息
     */
    public String getInputText() {
        // Trimming means whitespace-only input comes back as an empty string.
        return inputEdit.getText().toString().trim();
    }

    /**
     * 清除输入信息
     */
    public void clearInput() {
        inputEdit.setText("");
    }

    /**
     * 设置输入信息
     */
    public void setInputText(String data) {
        inputEdit.setText(data);
    }

    /**
     * Passes the tapped view and its id on to clickListener; the send button also passes the text.
     */
    private void forwardClick(View view, String text) {
        if (clickListener != null) {
            // The type is the view's resource id, and the position is always 0.
            clickListener.clickView(view, view.getId(), 0, text);
        }
    }

    static class EmoticonClickListener implements OnClickListener {
        private final InputChatInfoView v;

        EmoticonClickListener(InputChatInfoView v) {
            this.v = v;
        }

        @Override
        public void onClick(View view) {
            v.forwardClick(view, null);
        }
    }

    static class AttachClickListener implements OnClickListener {
        private final InputChatInfoView v;

        AttachClickListener(InputChatInfoView v) {
            this.v = v;
        }

        @Override
        public void onClick(View view) {
            v.forwardClick(view, null);
        }
    }

    static class SendClickListener implements OnClickListener {
        private final InputChatInfoView v;

        SendClickListener(InputChatInfoView v) {
            this.v = v;
        }

        @Override
        public void onClick(View view) {
            // The text is read at tap time and the field is not cleared here; the owner must call
            // clearInput after sending.
            v.forwardClick(view, v.getInputText());
        }
    }

    static class InputClickListener implements OnClickListener {
        private final InputChatInfoView v;

        InputClickListener(InputChatInfoView v) {
            this.v = v;
        }

        @Override
        public void onClick(View view) {
            v.forwardClick(view, null);
        }
    }
}
