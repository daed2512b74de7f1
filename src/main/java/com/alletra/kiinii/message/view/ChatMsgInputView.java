/*
 * Provides a chat input bar with an emoji-capable text field and voice, photo, emoji-panel and
 * send buttons, and tracks whether the soft keyboard or the emoji panel is showing. Voice, photo
 * and send taps are forwarded through the base class's onItemClick with a code each. Taps on the
 * field and the emoji button switch between keyboard and emoji panel and report the change to a
 * PageStateListener. Keyboard state comes from a global-layout listener that the host attaches
 * with addKeyboardListener and detaches with removeKeyboardListener. That listener measures the
 * visible window height and stores the keyboard height in preferences so the emoji panel can open
 * at the same height.
 */
package com.alletra.kiinii.message.view;

import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.view.BRelativeLayout;
import com.alletra.kiinii.common.util.GlideUtils;
import com.alletra.kiinii.common.util.LogUtils;
import com.alletra.kiinii.common.util.PrefsUtils;
import com.alletra.kiinii.api.ImageApi;
import com.alletra.kiinii.view.callback.PageStateListener;

import io.github.rockerhieu.emojicon.EmojiconEditText;
import io.github.rockerhieu.emojicon.emoji.Emojicon;

public class ChatMsgInputView extends BRelativeLayout implements View.OnClickListener {

    private static final String TAG = ChatMsgInputView.class.getSimpleName();

    private ImageView voiceButton;

    private ImageView photoButton;

    private View photoLoadingView;

    private ImageView expressionButton;

    private EmojiconEditText inputEditText;

    private Button sendButton;

    private LinearLayout rootLayout;

    /**
     * Set by the host and checked for null by every callback. In the layout listener,
     * keyboardShown changes only while a listener is set.
     */
    private PageStateListener keyboardListener;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    private boolean keyboardShown;
    private boolean emojiShow;

    /**
     * keyboardHeight is the last measured keyboard height, loaded from preferences at setup.
     * lastWindowHeight is the visible frame height from the previous change, 0 until the first
     * layout pass.
     */
    private int keyboardHeight;
    private int lastWindowHeight;

    public ChatMsgInputView(Context context) {
        super(context);

    }

    public ChatMsgInputView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public ChatMsgInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    private void setupInput() {
        inputEditText.setEmojiconSize(getResources().getDimensionPixelSize(R.dimen.message_emoji_size));
        inputEditText.setUseSystemDefault(false);

        // With no stored height the field takes focus. Once a height is known the root layout
        // takes focus instead, leaving the field unfocused.
        keyboardHeight = PrefsUtils.getInt(getContext(), "soft_keyboard_height", 0);
        LogUtils.debug(TAG, "default soft-keyboard in file is" + keyboardHeight);
        if (keyboardHeight <= 0) {
            inputEditText.setFocusable(true);
            inputEditText.setFocusableInTouchMode(true);
            inputEditText.requestFocus();
        } else {
            rootLayout.setFocusable(true);
            rootLayout.setFocusableInTouchMode(true);
            rootLayout.requestFocus();
        }
    }

    private void bindListeners() {
        voiceButton.setOnClickListener(this);
        photoButton.setOnClickListener(this);
        expressionButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        inputEditText.setOnClickListener(this);
    }

    public void insertEmoji(Emojicon emojicon) {
        int start = inputEditText.getSelectionStart();
        int end = inputEditText.getSelectionEnd();
        // A negative selection start means the field has no cursor, so the emoji is appended at
        // the end. Otherwise the selection is replaced, using min and max because a backwards
        // selection has its start after its end. For example, start=end=4 inserts at offset 4.
        if (start < 0) {
            inputEditText.append(emojicon.getEmoji());
        } else {
            Editable editable = inputEditText.getText();
            editable.replace(Math.min(start, end), Math.max(start, end), emojicon.getEmoji(), 0, emojicon.getEmoji().length());
        }
    }


    public boolean isEmojiShow() {
        return emojiShow;
    }

    public boolean isKeyboardShown() {
        return keyboardShown;
    }

    public void resetPhotoIcon() {
        photoButton.setImageResource(R.mipmap.ic_message_photo);
    }

    public void setPhotoLoading(boolean loading) {
        if (loading) {
            photoLoadingView.setVisibility(View.VISIBLE);
            photoButton.setVisibility(View.GONE);
        } else {
            photoLoadingView.setVisibility(View.GONE);
            photoButton.setVisibility(View.VISIBLE);
        }
    }

    public String getInputText() {
        // The text is trimmed, so input of only spaces returns an empty string.
        return inputEditText.getText().toString().trim();
    }

    public int getKeyboardHeight() {
        return keyboardHeight;
    }

    @Override
    protected void initAttrs(Context context, AttributeSet attrs, int defStyleAttr) {
        // Listeners and focus setup come last because they use the fields found here.
        inflateLayout(R.layout.view_message_chat_with_input);

        voiceButton = (ImageView) findView(R.id.img_message_chat_with_voice);
        photoButton = (ImageView) findView(R.id.img_message_chat_with_photo);
        photoLoadingView = findView(R.id.img_message_chat_with_photo_loading);
        expressionButton = (ImageView) findView(R.id.img_message_expression);
        inputEditText = (EmojiconEditText) findView(R.id.edit_message_chat_with_input);
        sendButton = (Button) findView(R.id.btn_message_chat_with_send);
        rootLayout = (LinearLayout) findView(R.id.ll_root);
        RelativeLayout rlPlaceHolder = (RelativeLayout) findView(R.id.rl_place_holder);
        FrameLayout frameExpress = (FrameLayout) findView(R.id.frame_express);

        bindListeners();
        setupInput();
    }

    public void addKeyboardListener(View view) {
        if (view == null) {
            return;
        }
        // Each call replaces layoutListener, so removeKeyboardListener can detach only the
        // listener from the most recent call.
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                // The frame is measured from this view's root, whichever view the listener is
                // attached to.
                getRootView().getWindowVisibleDisplayFrame(rect);

                int nowWindowHeight = rect.height();
                // The first pass only records a baseline, and passes with no height change are
                // skipped.
                if (lastWindowHeight == 0) {
                    lastWindowHeight = nowWindowHeight;
                    return;
                }
                if (lastWindowHeight == nowWindowHeight) return;
                // A window that is taller, or still over 70% of its previous height, counts as the
                // keyboard closing. For example, 1800 to 1100 gives about 0.61, so the keyboard
                // counts as shown with height 700. Going from 1100 back to 1800 gives about 1.64
                // and counts as closed.
                boolean keyboardClosed = (double) nowWindowHeight / lastWindowHeight > 0.7;
                if (keyboardClosed) {
                    //键盘被收起
                    if (keyboardListener != null && !emojiShow) {
                        keyboardListener.onKeyboardHidden();
                        keyboardShown = false;
                    }
                } else {
                    //键盘被弹出
                    int height = lastWindowHeight - nowWindowHeight;
                    // Together the two checks store the new height whenever it differs from the
                    // saved one, so preferences always hold the latest measured keyboard.
                    if (keyboardHeight <= 0) {
                        keyboardHeight = height;
                        PrefsUtils.putInt(getContext(), "soft_keyboard_height", keyboardHeight);
                    }
                    if (keyboardHeight > 0 && (keyboardHeight != height)) {
                        keyboardHeight = height;
                        PrefsUtils.putInt(getContext(), "soft_keyboard_height", keyboardHeight);
                    }
                    if (keyboardListener != null) {
                        keyboardListener.onKeyboardShown(keyboardHeight);
                        keyboardShown = true;
                        emojiShow = false;
                    }
                }
                // This is updated only on an actual change, so the next comparison is against the
                // last distinct height.
                lastWindowHeight = nowWindowHeight;
            }
        };
        view.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    public void removeKeyboardListener(View view) {
        if (view == null) {
            return;
        }
        // The view passed here must share the ViewTreeObserver used in addKeyboardListener, or
        // nothing is removed.
        view.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // Voice, photo and send taps go out through onItemClick with codes 68, 63 and 62.
        if (viewId == voiceButton.getId()) {
            onItemClick(view, 68);
        } else if (viewId == photoButton.getId()) {
            onItemClick(view, 63);
        } else if (viewId == sendButton.getId()) {
            onItemClick(view, 62);
        } else if (viewId == inputEditText.getId()) {
            // Tapping the field hands over to the keyboard, so the emoji panel is reported hidden.
            keyboardShown = true;
            if (keyboardListener != null) {
                keyboardListener.onEmojiPanelHidden();
            }
            emojiShow = false;
        } else if (viewId == expressionButton.getId()) {
            // Each tap toggles the panel. When shown, the panel is given keyboardHeight, which is
            // 0 if no keyboard has been measured or stored yet.
            emojiShow = !emojiShow;
            if (emojiShow) {
                if (keyboardListener != null) {
                    keyboardListener.onEmojiPanelShown(keyboardHeight);
                }
                keyboardShown = false;
            } else {
                if (keyboardListener != null) {
                    keyboardListener.onEmojiPanelHidden();
                }
            }
        }
    }

    public void setIsEmojiShow(boolean isEmojiShow) {
        this.emojiShow = isEmojiShow;
    }

    public void setKeyboardListener(PageStateListener listener) {
        this.keyboardListener = listener;
    }

    public void setPreviewPhoto(String photo) {
        // The photo button itself shows the chosen photo as a preview, and resetPhotoIcon puts the
        // default icon back.
        GlideUtils.loadCenterCrop(getContext(), ImageApi.getOriginalPhotoUrl(photo), photoButton);
    }


    public void clearInput() {
        inputEditText.setText("");
    }
}
