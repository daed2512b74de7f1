/*
 * Renders social and application-result notices, meaning follows, couplings, favours, shares and
 * shop application outcomes, in one item view. setData stores the message, shows the actor's
 * avatar and a tappable name link, and maps the notice type to an internal operation code. A
 * second switch on that code fills the content text, item link and button. The op button reads the
 * stored message and position when clicked and reports a type-specific code through clickView.
 * setFollowed flips the stored message's can_follow flag, and refreshButton restyles the follow
 * button to match. setData must have stored a message before setFollowed or a useful click can
 * happen.
 */
package com.alletra.kiinii.message.view;

import android.content.Context;
import android.text.method.LinkMovementMethod;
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
import com.alletra.kiinii.common.util.GlideUtils;
import com.alletra.kiinii.common.util.HtmlUtils;
import com.alletra.kiinii.common.util.StringUtils;
import com.alletra.kiinii.common.view.imageview.RoundImageView;
import com.alletra.kiinii.complain.view.LoginView;

public class NoticeMsgFollowView extends BRelativeLayout implements LoginView<NoticeMsg> {

    private RoundImageView avatar;
    private TextView userName;
    private TextView content;
    private TextView link;
    private Button opButton;
    private TextView timeDivider;
    /**
     * Set only through setPosition and defaults to 0 if never set. It is read only when the op
     * button reports a click.
     */
    private int position;
    /**
     * Assigned only by setData after its null and blank-type check passes. It is read by the click
     * handler, setFollowed and refreshButton.
     */
    private NoticeMsg noticeMsg;
    private RelativeLayout contentLayout;


    public NoticeMsgFollowView(Context context) {
        super(context);
    }

    private void bindClickListener() {
        opButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until setData has stored a message, taps on the button do nothing.
                if (noticeMsg != null) {
                    switch (noticeMsg.getNotice_type()) {
                        // 关注
                        case "followed":
                            // clickView receives this view, a code, the stored position and no
                            // extra data. The code is 2 for a followed notice and 6 for a coupled
                            // one. Other types report nothing even though their button may be
                            // visible.
                            NoticeMsgFollowView.this.clickView(NoticeMsgFollowView.this, 2, position, null);
                            break;

                        case "coupled":
                            NoticeMsgFollowView.this.clickView(NoticeMsgFollowView.this, 6, position, null);
                            break;
                    }
                }
            }
        });
    }

    @Override
    public void hideTimeDivider() {
        timeDivider.setVisibility(GONE);
    }

    @Override
    public void setFollowed(boolean followed) {
        // Requires setData to have stored a message first. Once followed, can_follow is false, so
        // the button shows the grey "followed" state. Unfollowing sets the flag back to true.
        if (followed) {
            noticeMsg.setCan_follow(false);
        } else {
            noticeMsg.setCan_follow(true);
        }
        refreshButton();
    }

    @Override
    public void showTimeDivider(String msg) {
        if (StringUtils.isNotBlank(msg)) {
            timeDivider.setText(msg);
            timeDivider.setVisibility(VISIBLE);
        } else {
            timeDivider.setVisibility(GONE);
        }
    }

    @Override
    protected void initAttrs(Context context, AttributeSet attrs, int defStyleAttr) {
        inflateLayout(R.layout.item_message_notice_follow_msg);

        avatar = (RoundImageView) findView(R.id.img_message_notice_avatar);
        userName = (TextView) findView(R.id.tv_message_notice_user_name);
        content = (TextView) findView(R.id.tv_message_notice_content);
        link = (TextView) findView(R.id.tv_message_notice_link);
        opButton = (Button) findView(R.id.btn_message_notice_op);
        timeDivider = (TextView) findView(R.id.tvTimeDivider);
        contentLayout = (RelativeLayout) findView(R.id.rl_notice_msg_content);

        // The divider starts hidden, so it appears only after showTimeDivider gives it a non-blank
        // label.
        timeDivider.setVisibility(GONE);
        // LinkMovementMethod makes the anchors produced by fromHtml respond to taps. Without it,
        // the item link and the name would render as plain styled text.
        link.setMovementMethod(LinkMovementMethod.getInstance());
        userName.setMovementMethod(LinkMovementMethod.getInstance());
        // The listener reads noticeMsg and position when the tap happens, not when it is bound, so
        // later setData and setPosition calls take effect without rebinding.
        bindClickListener();

    }

    @Override
    public void setBackgroundBG(int backgroundRes) {
        contentLayout.setBackgroundResource(backgroundRes);
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public void setSgkOnClickListener(SgkItemClickListener<NoticeMsg> onClickListener) {
        super.setOnClickEvent(onClickListener);
    }

    /**
     * This method restyles only the followed type, using the same three follow or followed styles
     * as setData's case 1. Other types keep their current button. It returns early if setData has
     * not stored a message.
     */
    public void refreshButton() {
        if (noticeMsg == null) return;
        switch (noticeMsg.getNotice_type()) {
            // 关注
            case "followed":
                if (noticeMsg.isCan_follow()) {
                    opButton.setText(getContext().getString(R.string.message_notice_btn_attention));
                    opButton.setTextColor(getResources().getColor(R.color.message_notice_green));
                    opButton.setBackgroundResource(R.drawable.btn_message_notice_op);
                } else {
                    opButton.setTextColor(getResources().getColor(R.color.message_notice_gray));
                    opButton.setText(getContext().getString(R.string.message_notice_btn_attentioned));
                    opButton.setBackgroundResource(R.drawable.btn_message_notice_op_unable);
                }
                break;
        }
    }

    @Override
    public void setData(NoticeMsg noticeMsg) {

        // A null message or blank type returns before anything is stored, so the previous message
        // and every view keep their earlier state.
        if (noticeMsg == null || StringUtils.isBlank(noticeMsg.getNotice_type())) return;

        this.noticeMsg = noticeMsg;

        // set user avatar
        GlideUtils.loadCenterCropBitmap(getContext(), ImageApi.getAvatarUrl(String.valueOf(noticeMsg.getActor_id()), noticeMsg.getActor_avatar()), avatar);

        // set user name text
        if (StringUtils.isNotBlank(noticeMsg.getActor_name())) {
            // The name link HTML is built from the actor id, the actor name, the link colour
            // string and the site base. It is then parsed by fromHtml and made tappable by the
            // movement method set in initAttrs.
            String userNameHtml = HtmlUtils.buildLink(String.valueOf(noticeMsg.getActor_id()),
                    "r", noticeMsg.getActor_name(),
                    getResources().getString(R.string.message_notice_link_text_color),
                    "https://www.shop.example");
            userName.setText(HtmlUtils.fromHtml(userNameHtml));
        } else {
            // With no name, the text is set to empty so an earlier actor's name is not left
            // showing.
            userName.setText("");
        }

        // set content text
        int operationCode = -1;
        // The notice type is translated into an operation code from 0 to 5. An unrecognised type
        // leaves the code at -1, which matches no case below, so content, link and button are left
        // untouched.
        switch (noticeMsg.getNotice_type()) {
            // 关注
            case "followed":
                operationCode = 1;
                break;

            case "coupled":
                operationCode = 2;
                break;

            // 点赞
            case "favoured":
                operationCode = 3;
                break;

            case "shared":
                operationCode = 0;
                break;

            case "shop_apply-reject":
                operationCode = 4;
                break;

            case "shop_apply-pass":
                operationCode = 5;
                break;
        }

        // Every handled case sets the visibility of both the link and the op button explicitly, so
        // a view first used for one type and then another does not carry over a stale button or
        // link. Example: "coupled" maps to code 2, which shows a chat-style button. A tap on it
        // then reports code 6 through clickView.
        switch (operationCode) {
            // 再创作
            case 0:

                // The share case links to the item using its pk, model and title, and hides the
                // button because there is no action to offer.
                String linkText = HtmlUtils.buildLink(noticeMsg.getItem_pk(), noticeMsg.getModel(),
                        noticeMsg.getItem_title(),
                        getResources().getString(R.string.message_notice_link_text_color),
                        "https://www.shop.example");
                link.setVisibility(VISIBLE);
                link.setText(HtmlUtils.fromHtml(linkText));

                opButton.setVisibility(GONE);

                // The model display name is substituted into the reprint string's format
                // placeholder.
                String repost = String.format(getContext().getString(R.string.message_notice_works_reprinted), noticeMsg.getModel_display_name());
                content.setText(repost);

                break;


            // 关注
            case 1:

                String followMsg = getContext().getString(R.string.message_notice_attention);
                opButton.setVisibility(VISIBLE);

                // can_follow decides the style. True gives the green follow label on the active
                // background, and false gives the grey followed label on the disabled background.
                // refreshButton repeats this choice after setFollowed changes the flag.
                if (noticeMsg.isCan_follow()) {
                    opButton.setText(getContext().getString(R.string.message_notice_btn_attention));
                    opButton.setTextColor(getResources().getColor(R.color.message_notice_green));
                    opButton.setBackgroundResource(R.drawable.btn_message_notice_op);
                } else {
                    opButton.setTextColor(getResources().getColor(R.color.message_notice_gray));
                    opButton.setText(getContext().getString(R.string.message_notice_btn_attentioned));
                    opButton.setBackgroundResource(R.drawable.btn_message_notice_op_unable);
                }
                content.setText(followMsg);

                link.setVisibility(GONE);

                break;

            case 2:

                String coupled = getContext().getString(R.string.message_notice_friend);
                opButton.setVisibility(VISIBLE);
                opButton.setText(getContext().getString(R.string.message_notice_btn_chat_with));
                opButton.setTextColor(getResources().getColor(R.color.message_notice_green));
                opButton.setBackgroundResource(R.drawable.btn_message_notice_op);
                // Clickability is set explicitly only for the chat button. The follow case leaves
                // whatever clickable state the button already had.
                opButton.setClickable(true);

                content.setText(coupled);

                link.setVisibility(GONE);

                break;

            // 点赞
            case 3:


                // Favour notices link the item the same way as shares and format the model display
                // name into the praise string.
                String favouredLinkText = HtmlUtils.buildLink(noticeMsg.getItem_pk(), noticeMsg.getModel(),
                        noticeMsg.getItem_title(),
                        getResources().getString(R.string.message_notice_link_text_color),
                        "https://www.shop.example");
                link.setVisibility(VISIBLE);
                link.setText(HtmlUtils.fromHtml(favouredLinkText));

                String favor = String.format(getContext().getString(R.string.message_notice_praise), noticeMsg.getModel_display_name());


                opButton.setVisibility(GONE);
                content.setText(favor);

                break;

            //申请被拒绝
            case 4:
                // Application results show only fixed text, with both the button and the link
                // hidden.
                opButton.setVisibility(GONE);
                content.setText(getResources().getString(R.string.common_apply_for_reject));
                link.setVisibility(GONE);
                break;

            //申请通过
            case 5:
                opButton.setVisibility(GONE);
                content.setText(getResources().getString(R.string.common_apply_for_pass));
                link.setVisibility(GONE);
                break;
        }
    }


}
