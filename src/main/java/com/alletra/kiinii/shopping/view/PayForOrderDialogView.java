/*
 * Builds a white vertical panel in code for picking a payment method and confirming it. Tapping a
 * method row toggles its check box, and the two check-box listeners keep at most one box checked
 * while recording the choice in payType. The cancel and confirm buttons report through onItemClick
 * with codes 26 and 25. setData(Order) fills the price line, choosing one of two formats depending
 * on whether shipping is added to the amount.
 */
package com.alletra.kiinii.shopping.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.view.BLinearLayout;
import com.alletra.kiinii.common.model.Order;
import com.alletra.kiinii.common.util.DensityUtil;
import com.alletra.kiinii.common.util.StringUtils;
import com.alletra.kiinii.common.util.ViewFactory;
import com.alletra.kiinii.common.util.ViewUtils;
import com.alletra.kiinii.express.OrderUtil;

/**
 * Dialog body for choosing how to pay an order. It shows a title, the price line, one row per pay
 * method with a check box, and cancel/confirm buttons. Button taps go out through onItemClick,
 * and the choice is read back through getPayType() and hasPayMethodChecked().
 */
public class PayForOrderDialogView extends BLinearLayout implements View.OnClickListener {

    private TextView titleView;
    private TextView totalPriceView;
    private LinearLayout wechatRow;
    private LinearLayout alipayRow;
    private Button cancelButton;
    private Button confirmButton;
    private CheckBox wechatCheckBox;
    private CheckBox alipayCheckBox;

    /**
     * Stays 0 until a box is first checked, then becomes 1 for Alipay or 2 for WeChat. It is never
     * reset when a box is unchecked, so after an uncheck it still names the last method that was
     * checked.
     */
    private int payType;

    public PayForOrderDialogView(Context context) {
        super(context);
    }

    /**
     * Builds the whole tree top to bottom, and each addView call fixes the on-screen order, so
     * moving a block of code moves it in the panel. px20 is 20dp in pixels and margin is the
     * shared screen-edge dimension; both are reused for all spacing below.
     */
    @Override
    protected void initAttrs(Context context, AttributeSet attrs, int defStyleAttr) {
        setBackgroundResource(R.color.common_white);
        setOrientation(VERTICAL);
        int px20 = DensityUtil.dp2px(context, 20.0F);
        int margin = getResources().getDimensionPixelSize(R.dimen.common_margin_screen_edge);
        titleView = ViewFactory.createTextView(context, R.color.common_gray_4a4a, 18, false);
        LinearLayout.LayoutParams titleParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        titleParams.setMargins(0, px20, 0, 0);
        titleView.setGravity(Gravity.CENTER);
        titleView.setLayoutParams(titleParams);
        titleView.setText(getResources().getString(R.string.buy_order_pay_for_order_dialog_title));

        addView(titleView);
        totalPriceView = ViewFactory.createTextView(context, R.color.common_gray_a9a9, 14, false);
        LinearLayout.LayoutParams priceParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        priceParams.setMargins(margin, margin, margin, px20);
        totalPriceView.setLayoutParams(priceParams);
        totalPriceView.setGravity(Gravity.CENTER);
        addView(totalPriceView);
        addView(ViewFactory.createDividerLineWithMargin(context, getResources().getDimensionPixelSize(R.dimen.common_divide_bold_line_width), margin, margin));
        // pick pay method label
        TextView titleLabel = ViewFactory.createTextView(context, R.color.common_gray_4a4a, 14, false);
        LayoutParams labelParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        labelParam.setMargins(margin, px20, 0, 0);
        titleLabel.setLayoutParams(labelParam);
        titleLabel.setText(getResources().getString(R.string.buy_order_pay_for_order_pick_method));
        addView(titleLabel);
        // The row gets a generated id because onClick tells its views apart only by id; without
        // one, taps on the row would match no branch.
        alipayRow = new LinearLayout(context);
        alipayRow.setId(ViewUtils.generateViewId());
        LayoutParams alipayRowParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        alipayRow.setLayoutParams(alipayRowParams);
        alipayRowParams.setMargins(margin, px20, margin, margin);

        alipayRow.setOrientation(HORIZONTAL);
        alipayRow.setGravity(Gravity.CENTER_VERTICAL);
        addView(alipayRow);
        ImageView ivAlipay = new ImageView(context);
        LayoutParams ivParams = new LayoutParams(getResources().getDimensionPixelSize(R.dimen.common_small_ic_width_and_height), getResources().getDimensionPixelSize(R.dimen.common_small_ic_width_and_height));
        ivAlipay.setImageResource(R.mipmap.ic_alipay_logo);
        ivAlipay.setLayoutParams(ivParams);
        alipayRow.addView(ivAlipay);
        // Weight 100 on this text column gives it the row's leftover width after the icon and
        // check box. That pushes the check box to the right end.
        LinearLayout llt = new LinearLayout(context);
        LayoutParams lltParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lltParams.weight = 100;
        llt.setLayoutParams(lltParams);
        llt.setOrientation(VERTICAL);
        alipayRow.addView(llt);
        TextView tvAlipay = ViewFactory.createTextView(context, R.color.common_gray_4a4a, 14, false);
        LayoutParams tvAlipayParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tvAlipayParams.setMargins(margin, 0, 0, 0);
        tvAlipay.setLayoutParams(tvAlipayParams);
        tvAlipay.setText(getResources().getString(R.string.buy_pay_alipay));
        llt.addView(tvAlipay);
        TextView tvAlipayNotice = ViewFactory.createTextView(context, R.color.common_gray_a9a9, 14, false);
        LayoutParams tvAlipayNoticeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tvAlipayNoticeParams.setMargins(margin, 0, 0, 0);
        tvAlipayNotice.setLayoutParams(tvAlipayNoticeParams);
        tvAlipayNotice.setText(getResources().getString(R.string.buy_pay_for_method_alipay_hint));
        llt.addView(tvAlipayNotice);
        alipayCheckBox = new CheckBox(context);
        alipayCheckBox.setButtonDrawable(R.drawable.checkbox_check_goods);
        LayoutParams alipayCheckParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        alipayCheckParams.setMargins(margin, 0, margin, 0);
        alipayCheckBox.setLayoutParams(alipayCheckParams);
        alipayRow.addView(alipayCheckBox);
        // divide line
        addView(ViewFactory.createDividerLineWithMargin(context, getResources().getDimensionPixelSize(R.dimen.common_divide_bold_line_width), margin, margin));
        wechatRow = new LinearLayout(context);
        wechatRow.setId(ViewUtils.generateViewId());
        LayoutParams wechatRowParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        wechatRowParams.setMargins(margin, px20, margin, margin);
        wechatRow.setLayoutParams(wechatRowParams);
        wechatRow.setOrientation(HORIZONTAL);
        wechatRow.setGravity(Gravity.CENTER_VERTICAL);
        // The WeChat row starts GONE and nothing in this class makes it visible, so on screen only
        // Alipay can be tapped. Its check box still exists and takes part in the exclusion logic.
        wechatRow.setVisibility(GONE);
        addView(wechatRow);

        //wechat pay
        ImageView ivWechat = new ImageView(context);
        // A fresh params object is used here. LayoutParams belong to a single view, and reusing
        // the Alipay icon's instance would tie both icons' layout together.
        ivParams = new LayoutParams(getResources().getDimensionPixelSize(R.dimen.common_small_ic_width_and_height), getResources().getDimensionPixelSize(R.dimen.common_small_ic_width_and_height));
        ivWechat.setLayoutParams(ivParams);
        ivWechat.setImageResource(R.mipmap.ic_wechat_pay_logo);
        wechatRow.addView(ivWechat);
        llt = new LinearLayout(context);
        lltParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lltParams.weight = 100;
        llt.setLayoutParams(lltParams);
        llt.setOrientation(VERTICAL);
        wechatRow.addView(llt);
        TextView tvWechat = ViewFactory.createTextView(context, R.color.common_gray_4a4a, 14, false);
        LayoutParams tvWechatParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tvWechatParams.setMargins(margin, 0, 0, 0);
        tvWechat.setLayoutParams(tvWechatParams);
        tvWechat.setText(getResources().getString(R.string.buy_pay_wechat));
        llt.addView(tvWechat);
        TextView tvWechatNotice = ViewFactory.createTextView(context, R.color.common_gray_a9a9, 14, false);
        LayoutParams tvWechatNoticeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tvWechatNoticeParams.setMargins(margin, 0, 0, 0);
        tvWechatNotice.setLayoutParams(tvWechatNoticeParams);
        tvWechatNotice.setText(getResources().getString(R.string.buy_pay_for_method_wechat_hint));
        llt.addView(tvWechatNotice);
        wechatCheckBox = new CheckBox(context);
        wechatCheckBox.setButtonDrawable(R.drawable.checkbox_check_goods);
        LayoutParams wechatCheckParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        wechatCheckParams.setMargins(margin, 0, margin, 0);
        wechatCheckBox.setLayoutParams(wechatCheckParams);
        wechatRow.addView(wechatCheckBox);
        // divide line
        addView(ViewFactory.createDividerLineWithMargin(context, getResources().getDimensionPixelSize(R.dimen.common_divide_bold_line_width), margin, margin));
        // button layout
        LinearLayout layoutButton = new LinearLayout(context);
        LayoutParams layoutButtonParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutButtonParams.setMargins(0, margin, 0, margin);
        layoutButton.setLayoutParams(layoutButtonParams);
        layoutButton.setOrientation(HORIZONTAL);
        layoutButton.setGravity(Gravity.CENTER);
        addView(layoutButton);
        // Both buttons share an 80×36dp size. Only confirm gets a px20 left margin, which sets the
        // gap between the two buttons.
        int buttonWidth = DensityUtil.dp2px(context, 80.0F);
        int buttonHeight = DensityUtil.dp2px(context, 36.0F);
        cancelButton = ViewFactory.createButton(context, getResources().getString(R.string.common_btn_cancel), 14, R.color.common_gray_a9a9, true);
        LayoutParams cancelButtonParams = new LayoutParams(buttonWidth, buttonHeight);
        cancelButton.setBackgroundResource(R.drawable.btn_order_gray);
        cancelButton.setLayoutParams(cancelButtonParams);
        layoutButton.addView(cancelButton);
        confirmButton = ViewFactory.createButton(context, getResources().getString(R.string.common_btn_confirm), 14, R.color.common_white, true);
        LayoutParams confirmParams = new LayoutParams(buttonWidth, buttonHeight);
        confirmParams.setMargins(px20, 0, 0, 0);
        confirmButton.setLayoutParams(confirmParams);
        confirmButton.setBackgroundResource(R.drawable.btn_order_green);
        layoutButton.addView(confirmButton);

        // Called last because the listeners reference both rows, both buttons and both check
        // boxes, and all of them are assigned by this point.
        bindListeners();
    }

    private void bindListeners() {
        wechatRow.setOnClickListener(this);
        alipayRow.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        // Checking Alipay sets payType to 1 and unchecks WeChat. That uncheck fires the WeChat
        // listener with its box now unchecked, so that listener does nothing and no loop starts.
        // Unchecking Alipay leaves payType as it was.
        alipayCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (alipayCheckBox.isChecked()) {
                    // 1: alipay
                    payType = 1;
                    if (wechatCheckBox.isChecked())
                        wechatCheckBox.setChecked(false);
                }

            }
        });
        // This mirrors the Alipay listener. For example, with Alipay checked, checking WeChat sets
        // payType to 2 and clears Alipay; the Alipay listener then sees an unchecked box and
        // returns.
        wechatCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (wechatCheckBox.isChecked()) {
                    // 2: wechat pay
                    payType = 2;
                    if (alipayCheckBox.isChecked())
                        alipayCheckBox.setChecked(false);
                }
            }
        });
    }

    /**
     * Returns 0, 1 or 2. It can be nonzero while neither box is checked, so read it only after
     * hasPayMethodChecked() returns true.
     */
    public int getPayType() {
        return payType;
    }

    public void setPriceText(String text) {
        totalPriceView.setText(StringUtils.nullToEmpty(text));
    }

    @Override
    public void onClick(View v) {
        // Dispatch is by id. A row tap toggles its check box, which in turn runs that box's
        // exclusion listener. A button tap passes the tapped view on with 26 for cancel or 25 for
        // confirm.
        int viewId = v.getId();
        if (viewId == wechatRow.getId()) {
            wechatCheckBox.setChecked(!wechatCheckBox.isChecked());
        } else if (viewId == alipayRow.getId()) {
            alipayCheckBox.setChecked(!alipayCheckBox.isChecked());
        } else if (viewId == cancelButton.getId()) {
            onItemClick(v, 26);
        } else if (viewId == confirmButton.getId()) {
            onItemClick(v, 25);
        }
    }

    /**
     * 用户是否已选择支付方式
     *
     * @return true-已选择
     * false-未选择
     */
    public boolean hasPayMethodChecked() {
        // This reads the boxes themselves rather than payType, because payType is not cleared when
        // a box is unchecked.
        return this.wechatCheckBox.isChecked() || this.alipayCheckBox.isChecked();
    }

    public void setData(Order order) {
        // A null order is ignored, so the price line keeps whatever text it had before.
        if (order == null) return;
        double totalPrice = OrderUtil.getTotalPrice(order);
        // An express payment method of 0 picks the format that includes shipping. Its first
        // argument is the goods total plus the fee, built with String.valueOf, so a total of 100.0
        // and a fee of 12.5 give "112.5"; the fee itself is the second argument. Any other value
        // shows the goods total alone.
        if (order.getExpress_payment_method() == 0) {
            setPriceText(String.format(getContext().getString(R.string.buy_pay_for_order_with_express_dialog_title), String.valueOf(totalPrice + order.getExpress_fee()), order.getExpress_fee()));
        } else {
            setPriceText(String.format(getContext().getString(R.string.buy_pay_for_order_dialog_title), String.valueOf(totalPrice)));
        }
    }
}
