/*
 * Renders one notice item for a single notice type, a reminder that mentions an item title, and
 * sends a tap on its button to the shopping cart. initAttrs inflates the layout, caches the child
 * views, hides the time divider and registers this view as the button's click listener. All other
 * methods use those cached fields, so they depend on initAttrs having run first. setData loads the
 * actor avatar, formats the reminder text with part of it coloured, and labels the button. Callers
 * use the LoginView methods to show or hide the time divider and to set the content background.
 */
package com.alletra.kiinii.message.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.api.ImageApi;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.base.view.BRelativeLayout;
import com.alletra.kiinii.common.model.NoticeMsg;
import com.alletra.kiinii.common.util.ActivityRouter;
import com.alletra.kiinii.common.util.GlideUtils;
import com.alletra.kiinii.common.util.StringUtils;
import com.alletra.kiinii.common.view.imageview.RoundImageView;
import com.alletra.kiinii.complain.view.LoginView;

public class NoticeMsgExpressView extends BRelativeLayout implements LoginView<NoticeMsg>, View.OnClickListener {

    /**
     * Cached child views are assigned only in initAttrs and stay null until it runs.
     */
    private RoundImageView avatar;
    private TextView content;
    private Button opButton;
    private TextView timeDivider;
    private RelativeLayout contentLayout;


    public NoticeMsgExpressView(Context context) {
        super(context);
    }

    private void initListeners() {
        opButton.setOnClickListener(this);
    }

    @Override
    public void hideTimeDivider() {
        timeDivider.setVisibility(GONE);
    }

    @Override
    public void showTimeDivider(String msg) {
        // A null or blank label hides the divider instead of showing an empty strip.
        if (StringUtils.isNotBlank(msg)) {
            timeDivider.setText(msg);
            timeDivider.setVisibility(VISIBLE);
        } else {
            timeDivider.setVisibility(GONE);
        }
    }

    @Override
    protected void initAttrs(Context context, AttributeSet attrs, int defStyleAttr) {

        // The layout must be inflated before any findView lookup, because the lookups search the
        // inflated children.
        inflateLayout(R.layout.item_message_notice_msg_express);

        avatar = (RoundImageView) findView(R.id.img_message_notice_avatar);
        content = (TextView) findView(R.id.tv_message_notice_content);

        opButton = (Button) findView(R.id.btn_message_notice_op);
        timeDivider = (TextView) findView(R.id.tvTimeDivider);
        contentLayout = (RelativeLayout) findView(R.id.rl_notice_msg_content);

        // Starts hidden, so a divider appears only after showTimeDivider gives it a non-blank label.
        timeDivider.setVisibility(GONE);

        initListeners();

    }

    @Override
    public void onClick(View v) {
        // Ids are compared because this view is the shared click listener, and initListeners
        // registers it only on the op button. Any other id is ignored.
        int id = v.getId();
        if(id == opButton.getId()){
            ActivityRouter.openShoppingCart(getContext());
        }
    }

    @Override
    public void setFollowed(boolean followed) {

    }

    @Override
    public void setBackgroundBG(int backgroundRes) {
        // The background goes on the inner content layout, not on this whole view, so the time
        // divider keeps its own look.
        contentLayout.setBackgroundResource(backgroundRes);
    }

    @Override
    public void setSgkOnClickListener(SgkItemClickListener<NoticeMsg> onClickListener) {
        super.setOnClickEvent(onClickListener);
    }

    public void setPosition(int position) {

    }

    @Override
    public void setData(@NonNull NoticeMsg noticeMsg) {
        // set avatar
        GlideUtils.loadCenterCropBitmap(getContext(),
                ImageApi.getAvatarUrl(String.valueOf(noticeMsg.getActor_id()), noticeMsg.getActor_avatar())
                , avatar);


        // set content
        String message = null;
        String btnInfo = null;
        // Only one notice type is handled here. For it, the item title is formatted into the
        // reminder string and the button label is loaded. For any other type, message and btnInfo
        // remain null.
        switch (noticeMsg.getNotice_type()) {
            case "shop_to-receive-goods-7d":
                message = String.format(getContext().getString(R.string.message_notice_send_goods_7_days), noticeMsg.getItem_title());
                btnInfo = getContext().getString(R.string.message_notice_btn_get_it);
                break;
        }

        SpannableString spannableString = new SpannableString(message);
        // The colour span starts at a fixed offset of 5 and runs for the title's length. For
        // example, a 6-character title gets colour on indices 5 through 10 (end 11, exclusive).
        // This highlights the title only where the formatted string places it at offset 5.
        // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge uncoloured.
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_dark_blue_6b95)), 5, noticeMsg.getItem_title().length() + 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        content.setText(spannableString);
        // nullToEmpty turns a missing label into an empty button text.
        opButton.setText(StringUtils.nullToEmpty(btnInfo));

    }

}
