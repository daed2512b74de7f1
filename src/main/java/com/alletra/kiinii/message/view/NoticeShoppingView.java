/*
 * Renders shop order notices for both sellers and buyers in one item view. setData stores the
 * message and shows the actor avatar, a tappable name link, a fixed purchase line and a link to
 * the item. It then switches on the notice type to pick the name colour, the op button label and
 * the secondary text. It also records an operation code that onClick later reads to choose where
 * the op button navigates. The extra button always opens the shopping cart. initAttrs must run
 * before anything else, because every method uses the cached child views.
 */
package com.alletra.kiinii.message.view;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.api.ImageApi;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.base.view.BRelativeLayout;
import com.alletra.kiinii.common.model.NoticeMsg;
import com.alletra.kiinii.common.util.ActivityRouter;
import com.alletra.kiinii.common.util.GlideUtils;
import com.alletra.kiinii.common.util.HtmlUtils;
import com.alletra.kiinii.common.util.StringUtils;
import com.alletra.kiinii.common.view.imageview.RoundImageView;
import com.alletra.kiinii.complain.view.LoginView;

public class NoticeShoppingView extends BRelativeLayout implements LoginView<NoticeMsg>, View.OnClickListener {

    private RoundImageView avatar;
    private TextView userName;
    private TextView content;
    private TextView link;
    private TextView otherText;
    private Button opButton;
    private Button extraOpButton;
    private TextView timeDivider;
    /**
     * Assigned only by setData after its null and blank-type check, and read by setFollowed and
     * refreshStatus.
     */
    private NoticeMsg noticeMsg;
    private LinearLayout contentLayout;
    /**
     * Reset to 57 on every accepted setData. Only the reviewed case changes it, to 76. onClick
     * reads it, so its value reflects the most recent setData call.
     */
    private int operationCode;


    public NoticeShoppingView(Context context) {
        super(context);
    }

    private void initListeners() {
        opButton.setOnClickListener(this);
        extraOpButton.setOnClickListener(this);
    }

    /**
     * Visibility is switched between VISIBLE and GONE, so a hidden extra button takes up no layout
     * space.
     */
    private void setExtraOpVisible(boolean visible) {
        if (visible) {
            extraOpButton.setVisibility(VISIBLE);
        } else {
            extraOpButton.setVisibility(GONE);
        }
    }


    @Override
    public void hideTimeDivider() {
        timeDivider.setVisibility(GONE);
    }

    @Override
    public void setFollowed(boolean followed) {
        // This uses noticeMsg without a null check, so setData must have stored a message before
        // it is called.
        if (followed) {
            noticeMsg.setCan_follow(false);
        } else {
            noticeMsg.setCan_follow(true);
        }
        refreshStatus();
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
        inflateLayout(R.layout.item_message_shopping_msg);

        avatar = (RoundImageView) findView(R.id.img_message_notice_avatar);
        userName = (TextView) findView(R.id.tv_message_notice_user_name);
        content = (TextView) findView(R.id.tv_message_notice_content);
        link = (TextView) findView(R.id.tv_message_notice_link);
        otherText = (TextView) findView(R.id.tv_message_notice_other);
        TextView bottomLink = (TextView) findView(R.id.tv_message_appraise);

        opButton = (Button) findView(R.id.btn_message_notice_op);
        extraOpButton = (Button) findView(R.id.btn_message_notice_extra_op);
        timeDivider = (TextView) findView(R.id.tvTimeDivider);
        contentLayout = (LinearLayout) findView(R.id.rl_notice_msg_content);

        timeDivider.setVisibility(GONE);
        // LinkMovementMethod lets the HTML anchors in these three text views react to taps.
        otherText.setMovementMethod(LinkMovementMethod.getInstance());
        link.setMovementMethod(LinkMovementMethod.getInstance());
        userName.setMovementMethod(LinkMovementMethod.getInstance());

        // Listeners are attached after the buttons are looked up, because initListeners
        // dereferences both fields.
        initListeners();
    }

    public void refreshStatus() {
        if (noticeMsg == null) return;
        switch (noticeMsg.getNotice_type()) {

        }
    }

    @Override
    public void onClick(View v) {
        // Both buttons share this listener, so ids pick the branch. The op button navigates by
        // operationCode: 57 opens the shopping cart and 76 opens the personal page settings. Any
        // other value does nothing. The extra button always opens the cart.
        int id =v.getId();
        if(id == opButton.getId()){
            if(operationCode == 57){
                ActivityRouter.openShoppingCart(getContext());
            }else if(operationCode == 76){
                ActivityRouter.openPersonalPageSettings(getContext());
            }
        }else if(id == extraOpButton.getId()){
            ActivityRouter.openShoppingCart(getContext());
        }
    }

    @Override
    public void setBackgroundBG(int backgroundRes) {
        contentLayout.setBackgroundResource(backgroundRes);
    }

    public void setPosition(int position) {

    }

    @Override
    public void setSgkOnClickListener(SgkItemClickListener<NoticeMsg> onClickListener) {
        super.setOnClickEvent(onClickListener);
    }

    @Override
    public void setData(NoticeMsg noticeMsg) {

        // A null message or blank type returns early, leaving the stored message, operationCode
        // and all views from the previous call unchanged.
        if (noticeMsg == null || StringUtils.isBlank(noticeMsg.getNotice_type())) return;

        this.noticeMsg = noticeMsg;

        // set user avatar
        GlideUtils.loadCenterCropBitmap(getContext(), ImageApi.getAvatarUrl(String.valueOf(noticeMsg.getActor_id()), noticeMsg.getActor_avatar()), avatar);

        // set user name text
        if (StringUtils.isNotBlank(noticeMsg.getActor_name())) {
            // The name link is built from the actor id, name, link colour string and site base,
            // then parsed into spans by fromHtml.
            String userNameHtml = HtmlUtils.buildLink(String.valueOf(noticeMsg.getActor_id()),
                    "r", noticeMsg.getActor_name(),
                    getResources().getString(R.string.message_notice_link_text_color),
                    "https://www.shop.example");
            userName.setText(HtmlUtils.fromHtml(userNameHtml));
        } else {
            userName.setText("");
        }

        // The content line and the item link are set for every notice type before the switch. Only
        // the name colour, button label and secondary text vary by type below.
        String buyGoods = getContext().getString(R.string.message_notice_buy_your_goods);
        content.setText(buyGoods);

        String linkText = HtmlUtils.buildLink(noticeMsg.getItem_pk(), noticeMsg.getModel(),
                noticeMsg.getItem_title(),
                getResources().getString(R.string.message_notice_link_text_color),
                "https://www.shop.example");
        link.setText(HtmlUtils.fromHtml(linkText));

        // Resetting the code here stops a view that last showed a reviewed notice from keeping 76.
        // For example, a "shop_to-send-goods" notice leaves it at 57, so the op button opens the
        // cart.
        operationCode = 57;
        // An unrecognised type matches no case. Its name colour, button, secondary text and extra
        // button keep whatever an earlier setData set, while operationCode is already back at 57.
        switch (noticeMsg.getNotice_type()) {
            // 卖家 待发货
            case "shop_to-send-goods":
                // The first four cases colour the name dark blue, and the remaining six colour it
                // green.
                userName.setTextColor(getResources().getColor(R.color.common_user_name_dark_blue));

                opButton.setVisibility(VISIBLE);
                opButton.setText(getContext().getString(R.string.common_send_goods));

                otherText.setVisibility(VISIBLE);
                otherText.setText(getContext().getString(R.string.message_notice_apply_for_seller_send_goods_by_buy));

                // Every case in this switch hides the extra button, so setData never makes it
                // visible.
                setExtraOpVisible(false);
                break;

            // 卖家端 买家已收货
            case "shop_order_received":
                userName.setTextColor(getResources().getColor(R.color.common_user_name_dark_blue));

                opButton.setVisibility(VISIBLE);
                opButton.setText(getContext().getString(R.string.common_check_and_receiver));

                otherText.setVisibility(VISIBLE);
                otherText.setText(getContext().getString(R.string.message_notice_buyer_has_been_received_goods));

                setExtraOpVisible(false);

                break;

            // 卖家 退款申请
            case "shop_order-withdraw-request":
                userName.setTextColor(getResources().getColor(R.color.common_user_name_dark_blue));

                opButton.setVisibility(VISIBLE);
                opButton.setText(getContext().getString(R.string.common_handle));

                otherText.setVisibility(VISIBLE);

                otherText.setText(getContext().getString(R.string.message_notice_buyer_apply_for_refunding));

                setExtraOpVisible(false);

                break;

            // 卖家 点评
            case "shop_order-reviewed":
                userName.setTextColor(getResources().getColor(R.color.common_user_name_dark_blue));

                opButton.setVisibility(VISIBLE);
                opButton.setText(getContext().getString(R.string.common_check_view));

                otherText.setVisibility(VISIBLE);
                // This is the only case that changes the code, so for reviewed notices the op
                // button opens the personal page settings instead of the cart.
                operationCode = 76;

                otherText.setText(getContext().getString(R.string.message_notice_buyer_has_been_appraise));


                setExtraOpVisible(false);

                break;

            // 买家 延迟付款
            case "shop_to-pay-order-overdue":
                // The buyer-side cases from here on share one look: green name, the same "check"
                // label on the op button, and visible secondary text. They differ only in that
                // text.
                userName.setTextColor(getResources().getColor(R.color.common_green_a485));

                opButton.setVisibility(VISIBLE);
                opButton.setText(getContext().getString(R.string.common_check_view));

                otherText.setVisibility(VISIBLE);
                otherText.setText(getContext().getString(R.string.message_notice_buyer_delay_for_pay_for_goods));

                setExtraOpVisible(false);
                break;

            // 买家 待收货
            case "shop_to-receive-goods":
                userName.setTextColor(getResources().getColor(R.color.common_green_a485));

                opButton.setVisibility(VISIBLE);
                opButton.setText(getContext().getString(R.string.common_check_view));

                otherText.setVisibility(VISIBLE);
                otherText.setText(getContext().getString(R.string.message_notice_seller_has_been_send_goods_by_buy));

                setExtraOpVisible(false);
                break;

            // 买家 订单完成
            case "shop_order-done-by-default":
                userName.setTextColor(getResources().getColor(R.color.common_green_a485));
                opButton.setVisibility(VISIBLE);
                opButton.setText(getContext().getString(R.string.common_check_view));
                otherText.setVisibility(VISIBLE);
                otherText.setText(getContext().getString(R.string.message_notice_deal_has_been_finished_by_default));
                setExtraOpVisible(false);
                break;

            // 买家 退款同意
            case "shop_order-withdraw-approved":
                userName.setTextColor(getResources().getColor(R.color.common_green_a485));
                opButton.setVisibility(VISIBLE);
                opButton.setText(getContext().getString(R.string.common_check_view));
                otherText.setVisibility(VISIBLE);
                otherText.setText(getContext().getString(R.string.message_notice_sell_agree_with_your_refund));
                setExtraOpVisible(false);
                break;

            // 买家 退款拒绝
            case "shop_order-withdraw-rejected":
                userName.setTextColor(getResources().getColor(R.color.common_green_a485));
                opButton.setVisibility(VISIBLE);
                opButton.setText(getContext().getString(R.string.common_check_view));
                otherText.setVisibility(VISIBLE);
                otherText.setText(getContext().getString(R.string.message_notice_sell_reject_to_your_refund));
                setExtraOpVisible(false);
                break;

            // 买家 退款完成
            case "shop_order-withdraw-completed":
                // Like every other case here, this leaves operationCode at 57, so the op button
                // opens the shopping cart.
                userName.setTextColor(getResources().getColor(R.color.common_green_a485));
                opButton.setVisibility(VISIBLE);
                opButton.setText(getContext().getString(R.string.common_check_view));
                otherText.setVisibility(VISIBLE);
                otherText.setText(getContext().getString(R.string.message_notice_refunding_is_finished));
                setExtraOpVisible(false);
                break;

        }

    }

}
