/*
 * Shows four label/value rows for an order: goods count, goods total, shipping fee and amount to
 * pay, with each value right-aligned opposite its label. Each label is stacked under the previous
 * label with a RelativeLayout BELOW rule on its id, and each value uses the same rule so it sits
 * on its label's line. The values start empty, and the four setters fill them independently in any
 * order.
 */
package com.alletra.kiinii.shopping.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.view.BRelativeLayout;
import com.alletra.kiinii.common.util.ViewFactory;

public class PayForOrderSummaryView extends BRelativeLayout {

    private TextView goodsCountView;
    private TextView goodsTotalPriceView;
    private TextView expressPriceView;
    private TextView payTotalPriceView;

    public PayForOrderSummaryView(Context context) {
        super(context);
    }

    /**
     * margin is the shared screen-edge dimension used for every gap. Only the last value view adds
     * a bottom margin, which gives the whole block its bottom spacing.
     */
    @Override
    protected void initAttrs(Context context, AttributeSet attrs, int defStyleAttr) {
        setBackgroundResource(R.color.common_white);
        int margin = getResources().getDimensionPixelSize(R.dimen.common_margin_screen_edge);
        TextView tvTagGoodsCount = ViewFactory.createTextView(context, R.color.common_gray_a9a9, 14, true);
        LayoutParams countParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        countParams.setMargins(margin, margin, 0, 0);
        // The colon is appended in code, so the label string resources should not end with their
        // own colon, or the label would show two.
        tvTagGoodsCount.setText(getResources().getString(R.string.buy_goods_count_tag).concat(":"));
        tvTagGoodsCount.setLayoutParams(countParams);
        addView(tvTagGoodsCount);
        goodsCountView = ViewFactory.createTextView(context, R.color.common_gray_4a4a, 14, true);
        LayoutParams goodsCountParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        goodsCountParams.setMargins(0, margin, margin, 0);
        goodsCountParams.addRule(ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        goodsCountView.setLayoutParams(goodsCountParams);
        addView(goodsCountView);
        TextView tvTagGoodsTotalPrice = ViewFactory.createTextView(context, R.color.common_gray_a9a9, 14, true);
        LayoutParams totalPriceParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tvTagGoodsTotalPrice.setText(getResources().getString(R.string.buy_goods_goods_total_price_tag).concat(":"));
        totalPriceParams.setMargins(margin, margin, 0, 0);
        // BELOW resolves by view id, so each tag view needs a distinct id for the rows to stack
        // rather than overlap at the top.
        totalPriceParams.addRule(BELOW, tvTagGoodsCount.getId());
        tvTagGoodsTotalPrice.setLayoutParams(totalPriceParams);
        addView(tvTagGoodsTotalPrice);
        goodsTotalPriceView = ViewFactory.createTextView(context, R.color.common_gray_4a4a, 14, true);
        LayoutParams goodsTotalPriceParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        goodsTotalPriceParams.setMargins(0, margin, margin, 0);
        // The value gets the same BELOW anchor and top margin as its tag, which keeps the two on
        // one line.
        goodsTotalPriceParams.addRule(BELOW, tvTagGoodsCount.getId());
        goodsTotalPriceParams.addRule(ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        goodsTotalPriceView.setLayoutParams(goodsTotalPriceParams);
        addView(goodsTotalPriceView);

        // add express price
        TextView tvTagGoodsExpress = ViewFactory.createTextView(context, R.color.common_gray_a9a9, 14, true);
        LayoutParams expressParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tvTagGoodsExpress.setText(getResources().getString(R.string.buy_goods_express_tag).concat(":"));
        expressParams.setMargins(margin, margin, 0, 0);
        expressParams.addRule(BELOW, tvTagGoodsTotalPrice.getId());
        tvTagGoodsExpress.setLayoutParams(expressParams);
        addView(tvTagGoodsExpress);
        expressPriceView = ViewFactory.createTextView(context, R.color.common_gray_4a4a, 14, true);
        LayoutParams expressPriceParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        expressPriceParams.addRule(ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        expressPriceParams.setMargins(0, margin, margin, 0);
        expressPriceParams.addRule(BELOW, tvTagGoodsTotalPrice.getId());
        expressPriceView.setLayoutParams(expressPriceParams);
        addView(expressPriceView);
        // add pay total price
        TextView tvTagPayTotalPrice = ViewFactory.createTextView(context, R.color.common_gray_a9a9, 14, true);
        LayoutParams payTotalPriceParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tvTagPayTotalPrice.setText(getResources().getString(R.string.buy_goods_pay_for_tag).concat(":"));
        payTotalPriceParams.setMargins(margin, margin, 0, 0);
        payTotalPriceParams.addRule(BELOW, tvTagGoodsExpress.getId());
        tvTagPayTotalPrice.setLayoutParams(payTotalPriceParams);
        addView(tvTagPayTotalPrice);
        payTotalPriceView = ViewFactory.createTextView(context, R.color.common_gray_4a4a, 14, true);
        LayoutParams payTotalPriceContentParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        payTotalPriceContentParams.setMargins(0, margin, margin, margin);
        payTotalPriceContentParams.addRule(BELOW, tvTagGoodsExpress.getId());
        payTotalPriceContentParams.addRule(ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        payTotalPriceView.setLayoutParams(payTotalPriceContentParams);
        addView(payTotalPriceView);
    }

    /**
     * Every price uses the same float format string.
     */
    public void setExpressPrice(double expressFee) {
        // The fee is passed as a double, so the resource's placeholder must accept a floating
        // value; an integer placeholder such as %d would throw IllegalFormatConversionException.
        expressPriceView.setText(String.format(getResources().getString(R.string.common_rmb_price_with_unit_float_fmt), expressFee));
    }

    public void setGoodsCount(int count) {
        // The count is passed as an int, so buy_goods_count needs an integer placeholder, the
        // opposite of the price setters.
        goodsCountView.setText(String.format(getResources().getString(R.string.buy_goods_count), count));
    }

    public void setGoodsTotalPrice(double total) {
        // Goods total and pay total use the same price format as the shipping fee, so all three
        // amounts display with the same precision and unit.
        goodsTotalPriceView.setText(String.format(getResources().getString(R.string.common_rmb_price_with_unit_float_fmt), total));
    }

    public void setPayTotalPrice(double total) {
        payTotalPriceView.setText(String.format(getResources().getString(R.string.common_rmb_price_with_unit_float_fmt), total));
    }
}
