/*
 * Renders one chat message that carries an item with a photo, title and price. The current user's
 * own messages appear as a bubble on the right, and other senders' messages appear on the left
 * with the sender's avatar. setData drives everything: it picks the side, fills the item card from
 * the message's Info, shows any extra text, and uses the timestamp to choose between a send time
 * and a sending spinner. Every view that depends on the message is set or reset on each call, so a
 * reused row keeps nothing from the message bound before it.
 */
package com.alletra.kiinii.message.view;

import android.content.Context;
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
import com.alletra.kiinii.common.util.DateUtils;
import com.alletra.kiinii.common.util.DensityUtil;
import com.alletra.kiinii.common.util.GlideUtils;
import com.alletra.kiinii.common.util.ImageUtils;
import com.alletra.kiinii.common.util.SessionManager;
import com.alletra.kiinii.common.util.StringUtils;
import com.alletra.kiinii.common.view.imageview.RoundImageView;
import com.alletra.kiinii.api.ImageApi;
import com.alletra.kiinii.view.callback.DataView;

import io.github.rockerhieu.emojicon.EmojiconTextView;

public class ChatWithCreationMsg extends BRelativeLayout implements DataView<ChatMsg> {

    private RoundImageView avatarView;


    private RoundedImageView imageView;
    private TextView timeView;
    private EmojiconTextView contentView;
    private TextView extraContentView;
    private TextView priceView;
    private RelativeLayout contentContainer;
    private ProgressBar sendingProgress;

    /**
     * Only a Context constructor exists, so this row can be built in code but not inflated from
     * XML.
     */
    public ChatWithCreationMsg(Context context) {
        super(context);
    }

    @Override
    protected void initAttrs(Context context, AttributeSet attrs, int defStyleAttr) {
        inflateLayout(R.layout.item_message_chat_with_creation);

        avatarView = (RoundImageView) findView(R.id.img_message_chat_with_avatar);
        imageView = (RoundedImageView) findView(R.id.img_message_chat_with_image);
        timeView = (TextView) findView(R.id.tv_message_chat_with_time);
        contentView = (EmojiconTextView) findView(R.id.tv_message_chat_content);
        extraContentView = (TextView) findView(R.id.tv_message_chat_extra_content);
        priceView = (TextView) findView(R.id.tv_message_chat_with_price);
        contentContainer = (RelativeLayout) findView(R.id.rl_chat_with_content);
        contentView.setEmojiconSize(DensityUtil.dp2px(context, 20));
        sendingProgress = (ProgressBar) findView(R.id.progbar_send);
    }

    @Override
    public void setSgkOnClickListener(SgkItemClickListener<ChatMsg> itemClickListener) {
        // Click handling is forwarded to the base class's setOnClickEvent.
        super.setOnClickEvent(itemClickListener);
    }

    @Override
    public void setData(ChatMsg data) {
        if (data == null) return;

        // This compares the signed-in user's id with the sender id. INVISIBLE rather than GONE
        // keeps the avatar's space in the layout.
        if (SessionManager.getCurrentUser().getId().equals(data.getSender_id())) {
            //self
            avatarView.setVisibility(INVISIBLE);
            contentView.setTextColor(getResources().getColor(R.color.message_chat_content));
            contentContainer.setBackgroundResource(R.drawable.bg_chat_product_right);
            timeView.setBackgroundResource(R.drawable.bg_chat_product_time_right);
        } else {
            contentView.setTextColor(getResources().getColor(R.color.common_gray));
            contentContainer.setBackgroundResource(R.drawable.bg_chat_product_left);
            timeView.setBackgroundResource(R.drawable.bg_chat_product_time_left);
            avatarView.setVisibility(View.VISIBLE);
            GlideUtils.loadCenterCropBitmap(getContext(), ImageApi.getAvatarUrl(data.getSender_id(), data.getSender_avatar()), avatarView);
        }

        // Reset on every bind, so a message without info shows no price, title or image.
        priceView.setVisibility(View.GONE);
        contentView.setText("");
        imageView.setImageDrawable(null);
        ChatMsg.Data dataObj = data.getData();
        if (dataObj != null) {
            ChatMsg.Info info = dataObj.getInfo();
            if (info != null) {
                // A network URL is loaded as is. Any other value goes through ImageApi to get a
                // 480x270 JPEG URL.
                if (StringUtils.isNotBlank(info.getFrom_photo())) {
                    if (ImageUtils.isNetworkUrl(info.getFrom_photo())) {
                        GlideUtils.loadCenterCrop(getContext(), info.getFrom_photo(), imageView);
                    } else {
                        String url = ImageApi.getResizedPhotoUrl(info.getFrom_photo(), "480x270", "jpg");
                        GlideUtils.loadCenterCrop(getContext(), url, imageView);
                    }
                }
                // The price shows whenever Info exists, even without a photo, formatted with the
                // common_rmb_price_format string.
                priceView.setVisibility(View.VISIBLE);
                String price = info.getFrom_price();
                price = String.format(getContext().getString(R.string.common_rmb_price_format), price);
                priceView.setText(price);
                // A null title shows as empty text.
                contentView.setText(StringUtils.nullToEmpty(info.getFrom_title()));
            }
        }


        // The message's own text appears in a separate view and is hidden when blank.
        if (StringUtils.isBlank(data.getText())) {
            extraContentView.setVisibility(View.GONE);
        } else {
            extraContentView.setVisibility(View.VISIBLE);
            extraContentView.setText(data.getText());
        }

        long timestamp = data.getTimestamp();
        // A timestamp of 0 or less is treated as still sending: the spinner shows and the time is
        // blank.
        if (timestamp <= 0) {
            sendingProgress.setVisibility(View.VISIBLE);
            timeView.setText("");
        } else {
            // The timestamp is passed as a string and formatted as date plus time to the second.
            String time = DateUtils.formatTimestamp(String.valueOf(data.getTimestamp()), "yyyy-MM-dd HH:mm:ss");
            timeView.setText(time);
            sendingProgress.setVisibility(View.GONE);
        }

        // This runs last so a message flagged isAgainSend never shows the spinner, even without a
        // timestamp.
        if (data.isAgainSend()) {
            sendingProgress.setVisibility(View.GONE);
        }

    }
}
