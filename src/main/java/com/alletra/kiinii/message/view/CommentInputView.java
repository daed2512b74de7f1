/*
 * Provides a chat input bar with a text box, photo button, emoji toggle and send button, and
 * tracks whether the soft keyboard or the emoji panel is up. A global-layout listener compares the
 * visible window height between layouts to detect the keyboard opening or closing. It measures the
 * keyboard's height and stores it in preferences under soft_keyboard_height, so the emoji panel
 * can be opened at the same height. Clicks and layout changes update keyboardShown and
 * emojiShowing and notify the PageStateListener. Send and photo taps go out through the inherited
 * item click with codes 62 and 63. Only the latest layout listener is kept, so addLayoutListener
 * and removeLayoutListener should be paired on the same root view.
 */
package com.alletra.kiinii.message.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.view.BRelativeLayout;
import com.alletra.kiinii.common.util.GlideUtils;
import com.alletra.kiinii.common.util.LogUtils;
import com.alletra.kiinii.common.util.PrefsUtils;
import com.alletra.kiinii.common.util.StringUtils;
import com.alletra.kiinii.api.ImageApi;
import com.alletra.kiinii.view.callback.PageStateListener;

import io.github.rockerhieu.emojicon.EmojiconEditText;
import io.github.rockerhieu.emojicon.emoji.Emojicon;

public class CommentInputView extends BRelativeLayout implements View.OnClickListener {

    private static final String TAG = CommentInputView.class.getSimpleName();
    private ImageView photoButton, expressionButton;
    private Button sendButton;
    private EmojiconEditText inputEdit;
    private View photoLoadingView;
    private PageStateListener keyboardListener;
    private LinearLayout rootLayout;
    /**
     * Holds the listener built by the most recent addLayoutListener call; removeLayoutListener
     * detaches this one.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    /**
     * 键盘高度
     */
    private int keyboardHeight;
    /**
     * 软键盘是否显示
     */
    private boolean keyboardShown;

    /**
     * 表情区域是否正在显示
     */
    private boolean emojiShowing;

    /**
     * 软键盘最后一次地布局的高度
     */
    private int lastWindowHeight;

    public CommentInputView(Context context) {
        super(context);
    }

    public CommentInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void bindClickListeners() {
        photoButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        inputEdit.setOnClickListener(this);
        expressionButton.setOnClickListener(this);
    }

    /**
     * 初始化输入状态<br/>
     * 如果以前没有保存过预估的 soft-keyboard 的高度，话让输入框获取焦点，准备打开软键盘，<br/>
     * 否则让外部布局获取焦点
     */
    private void initInputState() {
        inputEdit.setEmojiconSize(getResources().getDimensionPixelSize(R.dimen.message_emoji_size));
        inputEdit.setUseSystemDefault(false);
        // Loads the height saved by an earlier layout pass, or 0 when none was stored.
        keyboardHeight = PrefsUtils.getInt(getContext(), "soft_keyboard_height", 0);
        LogUtils.debug(TAG, "default soft-keyboard in file is" + keyboardHeight);
        if (keyboardHeight <= 0) {
            inputEdit.setFocusable(true);
            inputEdit.setFocusableInTouchMode(true);
            inputEdit.requestFocus();
        } else {
            rootLayout.setFocusable(true);
            rootLayout.setFocusableInTouchMode(true);
            rootLayout.requestFocus();
        }
    }

    /**
     * 插入表情到编辑框
     */
    public void insertEmojicon(Emojicon emojicon) {
        // Both selection bounds are -1 when the box has no selection, and then the emoji is
        // appended at the end.
        int start = inputEdit.getSelectionStart();
        int end = inputEdit.getSelectionEnd();

        if (start < 0) {
            inputEdit.append(emojicon.getEmoji());
        } else {
            Editable editable = inputEdit.getText();
            // min and max handle a backwards selection. For example, start 5 and end 2 replace
            // characters 2 to 5 with the emoji. When start equals end, the emoji is inserted at
            // the cursor.
            editable.replace(Math.min(start, end), Math.max(start, end), emojicon.getEmoji(), 0, emojicon.getEmoji().length());
        }
    }

    /**
     * 表情输入视图是否正在显示
     */
    public boolean isEmojiShowing() {
        return emojiShowing;
    }

    /**
     * 软键盘是否显示
     */
    public boolean isKeyboardShown() {
        return keyboardShown;
    }

    /**
     * 重置照片图标
     */
    public void resetPhotoIcon() {
        photoButton.setImageResource(R.mipmap.ic_message_photo);
    }

    @Override
    protected void initAttrs(Context context, AttributeSet attrs, int defStyle) {
        inflateLayout(R.layout.view_common_comment_input);

        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.CommentInputView);
        // Reads the optional hint from the civ_a_hint attribute and recycles the TypedArray before
        // any view lookups.
        String hint = array.getString(R.styleable.CommentInputView_civ_a_hint);
        array.recycle();

        photoButton = (ImageView) findView(R.id.img_message_chat_with_photo);
        photoLoadingView = findView(R.id.img_message_chat_with_photo_loading);
        inputEdit = (EmojiconEditText) findView(R.id.edit_message_chat_with_input);
        sendButton = (Button) findView(R.id.btn_message_chat_with_send);
        rootLayout = (LinearLayout) findView(R.id.ll_root);
        expressionButton = (ImageView) findView(R.id.img_message_expression);

        if (StringUtils.isNotBlank(hint)) {
            inputEdit.setHint(hint);
        }
        // Must run after the lookups, because initInputState uses inputEdit and rootLayout.
        initInputState();
        bindClickListeners();
    }

    /**
     * 给当前布局设置一个监听，
     * 用于监听软键盘弹出时获取到预估键盘的高度并记录下来
     *
     * @param rootView 当前布局的最顶层布局
     */
    public void addLayoutListener(View rootView) {
        if (rootView == null) {
            return;
        }
        // Each call builds a new listener and overwrites the field.
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                // Measures the visible frame from this view's root view; the rootView argument
                // only supplies the observer.
                getRootView().getWindowVisibleDisplayFrame(rect);
                int currentHeight = rect.height();
                // The first layout only records the baseline height and fires no event.
                if (lastWindowHeight == 0) {
                    lastWindowHeight = currentHeight;
                    return;
                }
                if (lastWindowHeight == currentHeight) {
                    return;
                }
                // The current height is compared as a ratio to the previous layout, and above 0.7
                // counts as closed. For example, 1000 after 1800 gives about 0.56, which counts as
                // opened. 1800 after 1000 gives 1.8, and a small shrink such as 1700 after 1800
                // gives 0.94; both count as closed.
                boolean keyboardClosed = (double) currentHeight / (double) lastWindowHeight > 0.7D;
                if (keyboardClosed) {
                    // While the emoji panel is showing, the hidden event is suppressed and
                    // keyboardShown keeps its value.
                    if (keyboardListener != null && !emojiShowing) {
                        keyboardListener.onKeyboardHidden();
                        // 表示软键盘没有显示
                        keyboardShown = false;
                    }
                } else {
                    // The keyboard height is the drop in visible height; for example, 1800 to 1000
                    // gives 800.
                    int retHeight = lastWindowHeight - currentHeight;
                    if (keyboardHeight <= 0) {
                        // 表示从来没有保存过 soft-keyboard 的预估高度,需要存储软键盘的高度
                        keyboardHeight = retHeight;
                        PrefsUtils.putInt(getContext(), "soft_keyboard_height", keyboardHeight);
                        LogUtils.debug(TAG, "update soft-keyboard in file is" + keyboardHeight);
                    }
                    // Also reached right after a first save, but then keyboardHeight already
                    // equals retHeight, so nothing is saved twice.
                    if (keyboardHeight > 0 && keyboardHeight != retHeight) {
                        // 键盘高度有改变，需要更新这个高度
                        keyboardHeight = retHeight;
                        PrefsUtils.putInt(getContext(), "soft_keyboard_height", keyboardHeight);
                        LogUtils.debug(TAG, "update soft-keyboard in file is" + keyboardHeight);
                    }

                    // The state flags change only when a listener is set.
                    if (keyboardListener != null) {
                        keyboardListener.onKeyboardShown(keyboardHeight);
                        keyboardShown = true;
                        emojiShowing = false;
                    }
                }
                // The baseline is updated after both opening and closing, so the next ratio is
                // taken against this layout.
                lastWindowHeight = currentHeight;
            }
        };
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    public void removeLayoutListener(View rootView) {
        if (rootView == null) {
            return;
        }
        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
    }

    @Override
    public void onClick(View view) {
        int clickId = view.getId();
        if (clickId == sendButton.getId()) {
            // Send and photo taps are only forwarded, with codes 62 and 63. The receiver reads and
            // clears the text through getInputText and clearInputText.
            onItemClick(view, 62);
        } else if (clickId == photoButton.getId()) {
            onItemClick(view, 63);
        } else if (clickId == inputEdit.getId()) {
            // A tap on the text box is taken to open the keyboard, and it closes the emoji panel.
            keyboardShown = true;
            if (keyboardListener != null) {
                keyboardListener.onEmojiPanelHidden();
            }
            emojiShowing = false;
        } else if (clickId == expressionButton.getId()) {
            // Toggles the panel. Opening it passes the stored keyboard height, which is 0 if the
            // height was never measured, and marks the keyboard as hidden.
            boolean isShowEmoji = !emojiShowing;
            emojiShowing = isShowEmoji;
            if (isShowEmoji) {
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

    public void setInputText(String text) {
        inputEdit.setText(StringUtils.nullToEmpty(text));
    }

    public void setIsEmojiShow(boolean emojiShowing) {
        // Lets the host sync the flag when it closes the panel itself. The layout listener reads
        // this flag to suppress keyboard-hidden events.
        this.emojiShowing = emojiShowing;
    }

    public void setKeyboardListener(PageStateListener keyboardListener) {
        this.keyboardListener = keyboardListener;
    }

    /**
     * 设置预览的照片图标
     *
     * @param photo 照片 uri
     */
    public void setPreviewPhoto(String photo) {
        // Replaces the photo button image with the preview; resetPhotoIcon puts the default icon
        // back.
        GlideUtils.loadCenterCrop(getContext(), ImageApi.getOriginalPhotoUrl(photo), photoButton);
    }

    public void setPhotoLoading(boolean isLoading) {
        // Swaps the photo button and its loading indicator so that exactly one of them is visible.
        if (isLoading) {
            photoLoadingView.setVisibility(VISIBLE);
            photoButton.setVisibility(GONE);
        } else {
            photoLoadingView.setVisibility(GONE);
            photoButton.setVisibility(VISIBLE);
        }
    }

    /**
     * 清空输入框
     */
    public void clearInputText() {
        inputEdit.setText("");
    }

    public String getInputText() {
        // Strips leading and trailing whitespace, so input of only spaces comes back empty.
        return inputEdit.getText().toString().trim();
    }
}
