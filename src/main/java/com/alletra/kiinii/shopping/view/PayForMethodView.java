/*
 * Builds a vertical picker for the payment method: a title followed by two bordered option rows,
 * alipayOption and wechatOption, each with a logo and name on the left, a vertical divider and a
 * grey hint on the right. Tapping a row calls selectPayType, which records the choice in payType
 * and swaps the border drawables so only the chosen row gets the black border. wechatOption is
 * added with GONE visibility. initAttrs ends by selecting code 48, so getPayType returns 1 once
 * the view is built, or 2 after wechatOption is chosen.
 */
package com.alletra.kiinii.shopping.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.view.BLinearLayout;
import com.alletra.kiinii.common.util.DensityUtil;
import com.alletra.kiinii.common.util.ViewFactory;
import com.alletra.kiinii.common.util.ViewUtils;

/**
 * 选择支付方式
 */
public class PayForMethodView extends BLinearLayout implements View.OnClickListener {
    private LinearLayout alipayOption;
    private LinearLayout wechatOption;

    /**
     * Holds 1 after code 48 and 2 after code 49; it keeps its default 0 until selectPayType first
     * runs, which initAttrs does at its end.
     */
    private int payType;

    public PayForMethodView(Context context) {
        super(context);
    }

    public PayForMethodView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PayForMethodView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 选择支付方式
     *
     * @param type 取值 48 (支付宝) 或 49 (微信)
     */
    private void selectPayType(int type) {
        // Any code other than 48 or 49 leaves payType and both backgrounds unchanged.
        if (type == 48) {
            payType = 1;
            // Both rows are restyled on every call, the chosen one with
            // shape_rect_black_border_trans_bg and the other with
            // shape_rect_gray_white_border_trans_bg, so exactly one row looks selected afterwards.
            alipayOption.setBackgroundResource(R.drawable.shape_rect_black_border_trans_bg);
            wechatOption.setBackgroundResource(R.drawable.shape_rect_gray_white_border_trans_bg);
        } else if (type == 49) {
            payType = 2;
            alipayOption.setBackgroundResource(R.drawable.shape_rect_gray_white_border_trans_bg);
            wechatOption.setBackgroundResource(R.drawable.shape_rect_black_border_trans_bg);
        }
    }

    private void bindListeners() {
        alipayOption.setOnClickListener(this);
        wechatOption.setOnClickListener(this);
    }

    @Override
    protected void initAttrs(Context context, AttributeSet attrs, int defStyleAttr) {
        setOrientation(VERTICAL);
        // The edge margin in pixels is reused for padding, margins, text offsets and divider
        // insets throughout, keeping the spacing consistent.
        int width = getResources().getDimensionPixelSize(R.dimen.common_margin_screen_edge);
        setPadding(0, width, 0, width);

        TextView title = new TextView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(width, 0, 0, 0);
        title.setLayoutParams(params);
        title.setText(getResources().getString(R.string.common_pay_for_method));
        title.setTextColor(getResources().getColor(R.color.common_gray_4a4a));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        addView(title);

        // Both option rows share this fixed height from shopping_pay_for_method_item_height.
        int height = getResources().getDimensionPixelSize(R.dimen.shopping_pay_for_method_item_height);
        alipayOption = new LinearLayout(context);
        // Ids let onClick tell the two rows apart; without them both would report View.NO_ID and a
        // wechatOption tap would match the alipayOption branch first.
        alipayOption.setId(ViewUtils.generateViewId());
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                height);
        params1.setMargins(width, width, width, 0);
        alipayOption.setLayoutParams(params1);
        alipayOption.setGravity(Gravity.CENTER_VERTICAL);
        alipayOption.setBackgroundResource(R.drawable.shape_rect_gray_white_border_trans_bg);
        addView(alipayOption);

        LinearLayout aliLogoAndname = new LinearLayout(context);
        aliLogoAndname.setHorizontalGravity(Gravity.NO_GRAVITY);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                0,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Width 0 with weight 1, here and on the hint below, splits the width left after the
        // divider equally between the logo block and the hint.
        params2.weight = 1;
        aliLogoAndname.setLayoutParams(params2);
        // setGravity(CENTER) replaces the NO_GRAVITY set just above, so the logo and name are
        // centred within their half.
        aliLogoAndname.setGravity(Gravity.CENTER);
        alipayOption.addView(aliLogoAndname);

        ImageView alipay = new ImageView(context);
        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        alipay.setImageResource(R.mipmap.ic_alipay_logo);
        alipay.setLayoutParams(params3);
        aliLogoAndname.addView(alipay);

        TextView tv = new TextView(context);
        LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params4.setMargins(width, 0, 0, 0);
        tv.setLayoutParams(params4);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tv.setTextColor(getResources().getColor(R.color.common_gray_4a4a));
        tv.setText(getResources().getString(R.string.buy_pay_alipay));
        aliLogoAndname.addView(tv);

        View divider = ViewFactory.createVerticalLineWithMargin(context,
                getResources().getDimensionPixelSize(R.dimen.common_divide_bold_line_width),
                width, width);
        alipayOption.addView(divider);

        TextView hint = new TextView(context);
        hint.setText(getResources().getString(R.string.buy_pay_for_method_alipay_hint));
        hint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        hint.setTextColor(getResources().getColor(R.color.common_gray_a9a9));
        LinearLayout.LayoutParams params5 = new LinearLayout.LayoutParams(
                0,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params5.weight = 1;
        hint.setLayoutParams(params5);
        hint.setPadding(width, 0, 0, 0);
        alipayOption.addView(hint);

        wechatOption = new LinearLayout(context);
        wechatOption.setId(ViewUtils.generateViewId());
        LinearLayout.LayoutParams params6 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                height);
        // This row's top gap is 10dp converted to pixels by DensityUtil.dp2px, not the edge margin
        // used above alipayOption.
        int wechatMarginTop = DensityUtil.dp2px(context, 10.0F);
        params6.setMargins(width, wechatMarginTop, width, 0);
        wechatOption.setLayoutParams(params6);
        wechatOption.setGravity(Gravity.CENTER_VERTICAL);
        wechatOption.setBackgroundResource(R.drawable.shape_rect_gray_white_border_trans_bg);
        // Added with GONE, so it takes no space and cannot be tapped while hidden.
        wechatOption.setVisibility(GONE);
        addView(wechatOption);

        LinearLayout wechatLogoAndname = new LinearLayout(context);
        wechatLogoAndname.setHorizontalGravity(Gravity.NO_GRAVITY);
        LinearLayout.LayoutParams params7 = new LinearLayout.LayoutParams(
                0,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params7.weight = 1;
        wechatLogoAndname.setLayoutParams(params7);
        wechatLogoAndname.setGravity(Gravity.CENTER);
        wechatOption.addView(wechatLogoAndname);

        ImageView wechat = new ImageView(context);
        LinearLayout.LayoutParams params8 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        wechat.setImageResource(R.mipmap.ic_wechat_pay_logo);
        wechat.setPadding(width, 0, 0, 0);
        wechat.setLayoutParams(params8);
        wechatLogoAndname.addView(wechat);

        TextView wechatName = new TextView(context);
        LinearLayout.LayoutParams params9 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params9.setMargins(width, 0, 0, 0);
        wechatName.setLayoutParams(params9);
        wechatName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        wechatName.setTextColor(getResources().getColor(R.color.common_gray_4a4a));
        wechatName.setText(getResources().getString(R.string.buy_pay_wechat));
        wechatLogoAndname.addView(wechatName);

        View divider1 = ViewFactory.createVerticalLineWithMargin(context,
                getResources().getDimensionPixelSize(R.dimen.common_divide_bold_line_width),
                width, width);
        wechatOption.addView(divider1);

        TextView hint1 = new TextView(context);
        hint1.setText(getResources().getString(R.string.buy_pay_for_method_wechat_hint));
        hint1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        hint1.setTextColor(getResources().getColor(R.color.common_gray_a9a9));
        LinearLayout.LayoutParams params10 = new LinearLayout.LayoutParams(
                0,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params10.weight = 1;
        hint1.setLayoutParams(params10);
        hint1.setPadding(width, 0, 0, 0);
        wechatOption.addView(hint1);

        // Listeners are bound only after both rows exist, since bindListeners dereferences
        // alipayOption and wechatOption.
        bindListeners();

        // Must come after wechatOption is built because selectPayType sets backgrounds on both
        // rows; it makes alipayOption the default with payType 1.
        selectPayType(48);
    }

    /**
     * Returns 1 or 2 from the last selection, or 0 if no selection has run yet.
     */
    public int getPayType() {
        return payType;
    }

    @Override
    public void onClick(View v) {
        // Only the two option rows carry this listener; any other id falls through with no change.
        int id = v.getId();
        if (id == alipayOption.getId()) {
            // 选择支付宝支付
            selectPayType(48);

        } else if (id == wechatOption.getId()) {
            // 选择微信支付
            selectPayType(49);
        }
    }
}
