/*
 * Builds a current-bill card entirely in code. It has a heading whose tail is greyed, a divider,
 * then a horizontal row of two equal-width columns split by a vertical line. The left column holds
 * an amount label, the amount and a clickable bill-detail text. The right column holds a to-pay
 * label, the to-pay figure and a clickable detail text. setAmountCount and setNeedPayForCount only
 * rewrite the two figure views, and onClick turns a bill-detail click into a year-month string
 * passed to onItemClickWithData.
 */
package com.alletra.kiinii.shopping.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.view.BLinearLayout;
import com.alletra.kiinii.common.util.DateUtils;
import com.alletra.kiinii.common.util.DensityUtil;
import com.alletra.kiinii.common.util.ViewFactory;

/**
 * 当前账单
 */

public class ShopCurrentBillsView extends BLinearLayout implements View.OnClickListener {
    /**
     * These five views are kept in fields because setters or onClick reach them later. The label
     * views stay local to initAttrs and never change once built.
     */
    TextView infoTagView;
    TextView amountView;
    TextView needPayView;
    TextView billDetailView;
    TextView needPayDetailView;

    public ShopCurrentBillsView(Context context) {
        super(context);
    }

    public ShopCurrentBillsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShopCurrentBillsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initAttrs(Context context, AttributeSet attrs, int defStyleAttr) {
        setOrientation(VERTICAL);
        setBackgroundResource(R.color.common_white);
        // The screen-edge margin is applied on the left, top and bottom of the heading, with no
        // right margin.
        int margin = context.getResources().getDimensionPixelSize(R.dimen.common_margin_screen_edge);
        // 汇总
        infoTagView = ViewFactory.createTextView(context, R.color.common_gray_4a4a, 14, false);
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(margin, margin, 0, margin);
        infoTagView.setLayoutParams(layoutParams);

        // 第8个字符之后的部分置为灰色
        String infoTagContent = context.getString(R.string.buy_shop_bill_info_tag);
        SpannableString spannableString = new SpannableString(infoTagContent);
        // The span starts at index 8, so the buy_shop_bill_info_tag string must have at least 8
        // characters or setSpan rejects the range. A 12-character string greys characters 8 to 11.
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_gray_a9a9)), 8, infoTagContent.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        infoTagView.setText(spannableString);
        addView(infoTagView);
        // 分割线
        addView(ViewFactory.createDefaultDividerLine(context));

        // 账单数据
        LinearLayout billInfoLayout = new LinearLayout(context);
        billInfoLayout.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams billInfoParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 30 dp above and below the row, converted to pixels for the current screen density.
        billInfoParams.setMargins(0, DensityUtil.dp2px(context, 30), 0, DensityUtil.dp2px(context, 30));
        billInfoLayout.setLayoutParams(billInfoParams);
        addView(billInfoLayout);

        LinearLayout billAmountLayout = new LinearLayout(context);
        billAmountLayout.setOrientation(LinearLayout.VERTICAL);
        // A width of 0 with weight 1 on both columns makes the row share its leftover width
        // equally between them once the vertical line has taken its own width.
        LayoutParams billAmountParams = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        billAmountParams.weight = 1;
        billAmountLayout.setLayoutParams(billAmountParams);
        billInfoLayout.addView(billAmountLayout);

        // 金额标签
        TextView amountTagView = ViewFactory.createTextView(context, R.color.common_gray_4a4a, 14, false);
        amountTagView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        amountTagView.setGravity(Gravity.CENTER_HORIZONTAL);
        amountTagView.setText(context.getString(R.string.buy_shop_bill_amount_tag));
        billAmountLayout.addView(amountTagView);

        // 数字
        amountView = ViewFactory.createTextView(context, R.color.common_gray_4a4a, 24, false);
        LayoutParams amountViewParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Both figures sit 21 dp below their labels and both detail texts sit 34 dp below the
        // figures, so the two columns line up row by row.
        amountViewParams.setMargins(0, DensityUtil.dp2px(context, 21), 0, 0);
        amountView.setLayoutParams(amountViewParams);
        amountView.setGravity(Gravity.CENTER_HORIZONTAL);
        billAmountLayout.addView(amountView);

        // 账单详情
        billDetailView = ViewFactory.createTextView(context, R.color.common_dark_blue_6b95, 14, false);
        LayoutParams billDetailViewParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        billDetailViewParams.setMargins(0, DensityUtil.dp2px(context, 34), 0, 0);
        billDetailView.setLayoutParams(billDetailViewParams);
        billDetailView.setGravity(Gravity.CENTER_HORIZONTAL);
        billDetailView.setText(context.getString(R.string.buy_shop_bill_detail_tag));
        billAmountLayout.addView(billDetailView);

        billInfoLayout.addView(ViewFactory.createDefaultVerticalLine(context));

        LinearLayout needPayLayout = new LinearLayout(context);
        needPayLayout.setOrientation(LinearLayout.VERTICAL);
        LayoutParams needPayParams = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        needPayParams.weight = 1;
        needPayLayout.setLayoutParams(needPayParams);
        billInfoLayout.addView(needPayLayout);

        // 待付标签
        TextView needPayTagView = ViewFactory.createTextView(context, R.color.common_gray_4a4a, 14, false);
        needPayTagView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        needPayTagView.setGravity(Gravity.CENTER_HORIZONTAL);
        needPayTagView.setText(context.getString(R.string.buy_shop_bill_need_pay_for_tag));
        needPayLayout.addView(needPayTagView);

        // 待付数字
        needPayView = ViewFactory.createTextView(context, R.color.common_gray_4a4a, 24, false);
        LayoutParams payViewParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        payViewParams.setMargins(0, DensityUtil.dp2px(context, 21), 0, 0);
        needPayView.setLayoutParams(payViewParams);
        needPayView.setGravity(Gravity.CENTER_HORIZONTAL);
        needPayLayout.addView(needPayView);

        // 待付详情
        needPayDetailView = ViewFactory.createTextView(context, R.color.common_gray_a9a9, 14, false);
        LayoutParams needPayDetailViewParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        needPayDetailViewParams.setMargins(0, DensityUtil.dp2px(context, 34), 0, 0);
        needPayDetailView.setLayoutParams(needPayDetailViewParams);
        needPayDetailView.setGravity(Gravity.CENTER_HORIZONTAL);
        needPayDetailView.setText(context.getString(R.string.buy_shop_bill_need_pay_for_detail_tag));
        needPayLayout.addView(needPayDetailView);

        // Listeners are bound only after both detail views exist, since bindListeners dereferences
        // them.
        bindListeners();
    }

    /**
     * The float goes straight into the common_rmb_price format, so rounding and the currency sign
     * come from that resource.
     */
    public void setAmountCount(final float amountCount) {
        String content = String.format(getContext().getString(R.string.common_rmb_price), amountCount);
        amountView.setText(content);
    }

    public void setNeedPayForCount(final float needPayCount) {
        String content = String.format(getContext().getString(R.string.common_rmb_price), needPayCount);
        needPayView.setText(content);
    }

    private void bindListeners() {
        billDetailView.setOnClickListener(this);
        needPayDetailView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == billDetailView.getId()) {
            // 当前月份
            final int currentYear = DateUtils.getCurrentYear();
            // The string is the year followed by a two-digit month, using one more than
            // DateUtils.getCurrentMonth and a leading zero below 10. Month 3 appends "03" and
            // month 11 appends "11".
            final int currentMonth = DateUtils.getCurrentMonth() + 1;
            StringBuilder billBuilder = new StringBuilder();
            billBuilder.append(currentYear);
            if (currentMonth < 10) {
                billBuilder.append("0");
            }
            billBuilder.append(currentMonth);

            // The code 87 goes to onItemClickWithData together with the year-month string built above.
            onItemClickWithData(v, 87, billBuilder.toString());
        } else if (id == needPayDetailView.getId()) {

        }
    }
}
