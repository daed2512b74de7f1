/*
 * Renders one chat message row. setData compares the sender with the current session user to pick
 * the bubble style and avatar. It then shows the HTML-parsed text, either a time or a sending
 * spinner, the first attached photo or else the temporary photo, and the resend prompt. The stored
 * msg is reused on click, so tapping the image opens that same photo in the photo viewer. Tapping
 * resend shows the spinner and forwards code 62 through the inherited item click, and the more
 * button opens a dialog whose delete choice calls the registered delete listener.
 */
package com.alletra.kiinii.message.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.base.view.BRelativeLayout;
import com.alletra.kiinii.common.model.ChatMsg;
import com.alletra.kiinii.common.util.ActivityRouter;
import com.alletra.kiinii.common.util.CollectionUtils;
import com.alletra.kiinii.common.util.DateUtils;
import com.alletra.kiinii.common.util.GlideUtils;
import com.alletra.kiinii.common.util.LogUtils;
import com.alletra.kiinii.common.util.SessionManager;
import com.alletra.kiinii.common.util.StringUtils;
import com.alletra.kiinii.common.util.ToastUtils;
import com.alletra.kiinii.common.view.imageview.RoundImageView;
import com.alletra.kiinii.complain.view.LoadingView;
import com.alletra.kiinii.api.ImageApi;
import com.alletra.kiinii.view.callback.DataView;

import io.github.rockerhieu.emojicon.EmojiconTextView;

import java.util.ArrayList;

public class ChatWithNormalMsg extends BRelativeLayout implements DataView<ChatMsg>, View.OnClickListener {
    
    private RoundImageView avatar;
    private EmojiconTextView contentText;
    private TextView timeText;
    private RoundedImageView image;
    private RelativeLayout contentLayout;
    private ProgressBar sendProgress;
    private TextView resendText;
    /**
     * Last message passed to setData. It is null until then, and the image branch of onClick does
     * nothing while it is null.
     */
    private ChatMsg msg;
    private View moreView;
    /**
     * Receives onDelete when the delete option is chosen in the options dialog. It may stay null,
     * in which case choosing delete only dismisses the dialog.
     */
    private LoadingView deleteListener;

    public ChatWithNormalMsg(Context context) {
        super(context);
    }

    /**
     * Builds a two-item list dialog from string resources and matches the chosen item by its label
     * text, not by its index. Tip-off only shows a success toast; nothing else is sent from here.
     */
    private void showOptionsDialog() {
        final String tipOffLabel = getResources().getString(R.string.label_tip_off);
        final String deleteLabel = getResources().getString(R.string.common_delete);
        final String[] items = new String[]{tipOffLabel, deleteLabel};
        new AlertDialog.Builder(getContext()).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (TextUtils.equals(items[which], tipOffLabel)) {
                    ToastUtils.show(R.string.label_tip_off_success);
                } else if (TextUtils.equals(items[which], deleteLabel) && deleteListener != null) {
                    deleteListener.onDelete();
                }
                // Dismisses for every choice, including delete when no listener is set.
                dialog.dismiss();
            }
        }).create().show();
    }

    @Override
    protected void initAttrs(Context context, AttributeSet attrs, int defStyle) {
        // Inflates the row layout and looks up the child views by id. onClick and setData depend
        // on the fields assigned here.
        inflateLayout(R.layout.item_message_chat_with_normal);
        avatar = (RoundImageView) findView(R.id.img_message_chat_with_avatar);
        contentText = (EmojiconTextView) findView(R.id.tv_message_chat_with_content);
        timeText = (TextView) findView(R.id.tv_message_chat_with_time);

        image = (RoundedImageView) findView(R.id.img_message_chat_with_image);
        image.setOnClickListener(this);

        contentLayout = (RelativeLayout) findView(R.id.rl_chat_with_content);
        sendProgress = (ProgressBar) findView(R.id.progbar_send);

        resendText = (TextView) findView(R.id.tv_message_send_again);
        moreView = findView(R.id.ivMore);
        moreView.setOnClickListener(this);
        // The resend prompt starts hidden; setData shows it only for messages flagged isAgainSend.
        resendText.setVisibility(View.GONE);
        resendText.setOnClickListener(this);

        contentText.setEmojiconSize(getResources().getDimensionPixelSize(R.dimen.message_emoji_size));
    }

    @Override
    public void onClick(View view) {
        // Branches are matched by the id of the clicked view, so the three registered children
        // need distinct ids.
        int clickId = view.getId();
        if (clickId == resendText.getId()) {
            // Resend is ignored unless the inherited click listener already holds data. The
            // spinner is shown before the event goes out, so the row shows the retry until the
            // next setData.
            if (clickListener.getData() != null) {
                sendProgress.setVisibility(View.VISIBLE);
                resendText.setVisibility(View.GONE);
                onItemClick(view, 62);
            }
        } else if (clickId == image.getId()) {
            if (msg != null) {
                // Uses the same source order as setData: the first photo in the message data wins,
                // otherwise the temporary path. With neither, photoUrl stays null and no viewer
                // opens.
                String photoUrl = null;
                if (msg.getData() != null && CollectionUtils.isNotEmptyList(msg.getData().getPhotos())) {
                    photoUrl = ImageApi.getPhotoUrl(msg.getData().getPhotos().get(0));
                } else if (!StringUtils.isBlank(msg.getTmp())) {
                    photoUrl = ImageApi.getPhotoUrl(msg.getTmp());
                }
                if (!TextUtils.isEmpty(photoUrl)) {
                    // The viewer gets a one-element list and opens at index 0.
                    ArrayList<String> urls = new ArrayList<>(1);
                    urls.add(photoUrl);
                    ActivityRouter.openPhotoViewer(image.getContext(), urls, 0);
                }
            }
        } else if (clickId == moreView.getId()) {
            showOptionsDialog();
        }
    }

    @Override
    public void setSgkOnClickListener(SgkItemClickListener<ChatMsg> listener) {
        super.setOnClickEvent(listener);
    }

    public void setOnDeleteListener(LoadingView deleteListener) {
        this.deleteListener = deleteListener;
    }

    @Override
    public void setData(ChatMsg chatMsg) {
        // Null input is logged and ignored, so the row keeps showing the previous message and msg
        // is left unchanged.
        if (chatMsg == null) {
            LogUtils.error("ChatWithNormalMsg", "ChatMsg object is null");
            return;
        }
        msg = chatMsg;
        // Own messages are those whose sender id equals the current user's id. They hide the
        // avatar with INVISIBLE, so its space is kept, and use the green bubble. Others get the
        // white bubble, gray text and the sender's avatar. getCurrentUser() must return a user
        // here.
        if (SessionManager.getCurrentUser().getId().equals(chatMsg.getSender_id())) {
            avatar.setVisibility(View.INVISIBLE);
            contentText.setTextColor(getResources().getColor(R.color.message_chat_content));
            contentLayout.setBackgroundResource(R.drawable.bg_chat_with_green);
        } else {
            contentLayout.setBackgroundResource(R.drawable.bg_chat_with_white);
            contentText.setTextColor(getResources().getColor(R.color.common_gray));
            avatar.setVisibility(View.VISIBLE);
            // 加载头像，截取居中
            String avatarUrl = ImageApi.getAvatarUrl(chatMsg.getSender_id(), chatMsg.getSender_avatar());
            GlideUtils.loadCenterCropBitmap(getContext(), avatarUrl, avatar);
        }

        // 解析消息文本内容，有待优化
        if (StringUtils.isBlank(chatMsg.getText())) {
            contentText.setVisibility(View.GONE);
        } else {
            contentText.setVisibility(View.VISIBLE);
            // The text is parsed as HTML, so markup becomes styled spans rather than literal
            // characters.
            Spanned spanned = Html.fromHtml(chatMsg.getText());
            contentText.setText(spanned);
        }

        // 如果时间戳不大于 0 表示正在发送消息
        if (chatMsg.getTimestamp() <= 0) {
            // Shows the spinner and clears the time. The resend check below may hide the spinner
            // again.
            sendProgress.setVisibility(View.VISIBLE);
            timeText.setText("");
        } else {
            // The numeric timestamp is turned into a string for DateUtils and shown in the
            // yyyy-MM-dd HH:mm:ss pattern.
            String timeStr = chatMsg.getTimestamp() + "";
            timeText.setText(DateUtils.formatTimestamp(timeStr, "yyyy-MM-dd HH:mm:ss"));
            sendProgress.setVisibility(View.GONE);
        }

        // 无论是否为自己的消息，附带的图片显示都一样
        if (chatMsg.getData() != null && CollectionUtils.isNotEmptyList(chatMsg.getData().getPhotos())) {
            image.setVisibility(View.VISIBLE);
            GlideUtils.loadCenterCrop(getContext(), ImageApi.getPhotoUrl(chatMsg.getData()
                    .getPhotos().get(0)), image);
        } else if (!StringUtils.isBlank(chatMsg.getTmp())) {
            image.setVisibility(View.VISIBLE);
            GlideUtils.loadCenterCrop(getContext(), ImageApi.getPhotoUrl(chatMsg
                    .getTmp()), image);
        } else {
            image.setVisibility(View.GONE);
        }

        // 显示重新发送的提示
        if (chatMsg.isAgainSend()) {
            // Runs after the timestamp step, so a failed message swaps its spinner for the resend
            // prompt even when its timestamp is 0 or less.
            sendProgress.setVisibility(View.GONE);
            resendText.setVisibility(View.VISIBLE);
        } else {
            resendText.setVisibility(View.GONE);
        }
    }
}
