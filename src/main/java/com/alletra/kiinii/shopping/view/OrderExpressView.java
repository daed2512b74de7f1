/*
 * Builds, in code, a card showing an order's shipping details: a divider across the top, stacked
 * rows for company, serial number, an extra message and update time, and a tappable arrow on the
 * right. initAttrs creates every child and wires the arrow's click, the public setters then fill
 * in or hide each row, and onClick forwards arrow taps to onItemClick with the code 59. The rows
 * are chained with RelativeLayout BELOW rules, so each anchor must get its generated id before the
 * next row's rule reads it. Hiding a row with GONE removes its space from the card.
 */
package com.alletra.kiinii.shopping.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.view.BRelativeLayout;
import com.alletra.kiinii.common.util.DateUtils;
import com.alletra.kiinii.common.util.StringUtils;
import com.alletra.kiinii.common.util.ViewFactory;
import com.alletra.kiinii.common.util.ViewUtils;

/**
 * 订单物流View
 */
public class OrderExpressView extends BRelativeLayout implements View.OnClickListener{
    /**
     * Child views created in initAttrs; every setter dereferences these fields, so none may be
     * called before initAttrs has run.
     */
    private TextView expressSerialNum;
    private View divider;
    private TextView expressCompany;
    private LinearLayout arrowContainer;
    private TextView expressExtraInfo;
    private TextView expressUpdateTime;

    public OrderExpressView(Context context) {
        super(context);
    }

    public OrderExpressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OrderExpressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only the arrow container gets a listener, so taps on the text rows are not reported through
     * this view.
     */
    private void bindListeners() {
        arrowContainer.setOnClickListener(this);
    }

    @Override
    protected void initAttrs(Context context, AttributeSet attrs, int defStyleAttr) {
        setBackgroundResource(R.color.common_white);

        // The edge-margin dimension in pixels is the bottom padding and the base for every margin
        // below; e.g. a value of 30 gives 30px side and top margins on the first row and 15px gaps
        // between later rows.
        int width = getResources().getDimensionPixelSize(R.dimen.common_margin_screen_edge);
        setPadding(0, 0, 0, width);

        divider = ViewFactory.createDividerLineWithMargin(context,
                getResources().getDimensionPixelSize(R.dimen.common_divide_bold_line_width),
                0, 0);
        // The id must be set before expressCompany's BELOW rule calls divider.getId(); a view
        // without one reports View.NO_ID and the rule would not anchor to the divider.
        divider.setId(ViewUtils.generateViewId());
        addView(divider);

        arrowContainer = new LinearLayout(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Pinned to the right edge and centred vertically across the whole card, apart from the
        // chain of text rows.
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        arrowContainer.setLayoutParams(params);
        arrowContainer.setOrientation(LinearLayout.HORIZONTAL);
        arrowContainer.setGravity(Gravity.RIGHT);
        arrowContainer.setId(ViewUtils.generateViewId());
        addView(arrowContainer);

        ImageView arrow = new ImageView(context);
        LinearLayout.LayoutParams arrowParams = new LinearLayout.LayoutParams(
                getResources().getDimensionPixelSize(R.dimen.common_little_small_ic_width_and_height),
                getResources().getDimensionPixelSize(R.dimen.common_little_small_ic_width_and_height));
        // Margins on all four sides make the wrap_content container larger than the small icon, so
        // the tappable area is wider than the arrow itself.
        arrowParams.setMargins(width, width, width, width);
        arrow.setLayoutParams(arrowParams);
        arrow.setImageResource(R.mipmap.ic_to_right_arrow_gray);
        arrow.setId(ViewUtils.generateViewId());
        arrowContainer.addView(arrow);

        expressCompany = ViewFactory.createTextView(context, R.color.common_gray_a9a9, 14, true);
        RelativeLayout.LayoutParams tvParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        tvParams.setMargins(width, width, 0, 0);
        tvParams.addRule(RelativeLayout.BELOW, divider.getId());
        expressCompany.setLayoutParams(tvParams);
        expressCompany.setId(ViewUtils.generateViewId());
        addView(expressCompany);

        expressSerialNum = ViewFactory.createTextView(context, R.color.common_gray_a9a9, 14, true);
        RelativeLayout.LayoutParams tvParams1 = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Rows after the first use half the edge margin as their top gap; integer division rounds
        // down, so an edge margin of 25px gives 12px.
        int tvMarginTop = width / 2;
        tvParams1.setMargins(width, tvMarginTop, 0, 0);
        tvParams1.addRule(RelativeLayout.BELOW, expressCompany.getId());
        expressSerialNum.setLayoutParams(tvParams1);
        expressSerialNum.setId(ViewUtils.generateViewId());
        addView(expressSerialNum);

        expressExtraInfo = ViewFactory.createTextView(context, R.color.common_gray_4a4a, 14, true);
        RelativeLayout.LayoutParams tvParams2 = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        tvParams2.setMargins(width, tvMarginTop, 0, 0);
        tvParams2.addRule(RelativeLayout.BELOW, expressSerialNum.getId());
        // MATCH_PARENT width together with LEFT_OF makes this row stretch from its left margin up
        // to the arrow container, so long text wraps before the arrow instead of running under it.
        tvParams2.addRule(RelativeLayout.LEFT_OF, arrowContainer.getId());
        expressExtraInfo.setLayoutParams(tvParams2);
        expressExtraInfo.setId(ViewUtils.generateViewId());
        addView(expressExtraInfo);

        expressUpdateTime = ViewFactory.createTextView(context, R.color.common_gray_a9a9, 14, true);
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params1.setMargins(width, tvMarginTop, 0, 0);
        params1.addRule(RelativeLayout.BELOW, expressExtraInfo.getId());
        expressUpdateTime.setLayoutParams(params1);
        // Pre-filled with the current time, passed as a String of milliseconds to
        // DateUtils.formatTimestampSafe, until setExpressUpdateTime replaces or hides it.
        expressUpdateTime.setText(DateUtils.formatTimestampSafe(String.valueOf(System.currentTimeMillis())));
        addView(expressUpdateTime);

        // Runs last because arrowContainer must already exist when it receives the listener.
        bindListeners();
    }

    /**
     * Changes visibility only; the text already set is kept, so showing the row again brings back
     * its earlier content.
     */
    public void setExpressExtraInfoVisible(boolean visible) {
        if (visible) {
            expressExtraInfo.setVisibility(VISIBLE);
        } else {
            expressExtraInfo.setVisibility(GONE);
        }
    }

    public void setExpressUpdateTimeVisible(boolean visible) {
        if (visible) {
            expressUpdateTime.setVisibility(VISIBLE);
        } else {
            expressUpdateTime.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Views other than the arrow container are ignored; a match is forwarded to onItemClick
        // with code 59.
        if (id == arrowContainer.getId()) {
            onItemClick(v, 59);
        }
    }

    public void setExpressCompany(String company) {
        // A blank company hides the whole row instead of showing an empty label; the other branch
        // sets VISIBLE again so a row hidden by an earlier blank call reappears.
        if (StringUtils.isBlank(company)) {
            expressCompany.setVisibility(GONE);
        } else {
            expressCompany.setVisibility(VISIBLE);
            // The format string resource receives the company as its only argument.
            expressCompany.setText(String.format(getResources().getString(R.string.buy_order_express_company_format),
                    company));
        }
    }

    public void setExpressExtraInfo(String info) {
        if (StringUtils.isBlank(info)) {
            expressExtraInfo.setVisibility(GONE);
        } else {
            expressExtraInfo.setVisibility(VISIBLE);
            expressExtraInfo.setText(info);
        }
    }

    /**
     * Expects a color resource id, not a packed color value; it is resolved through
     * getResources().getColor before being applied.
     */
    public void setExpressExtraInfoColor(int colorResId) {
        expressExtraInfo.setTextColor(getResources().getColor(colorResId));
    }

    public void setExpressSerialNum(String serialNum) {
        // Same blank-hides rule as setExpressCompany, with the serial number format resource
        // supplying the label.
        if (StringUtils.isBlank(serialNum)) {
            expressSerialNum.setVisibility(GONE);
        } else {
            expressSerialNum.setVisibility(VISIBLE);
            expressSerialNum.setText(String.format(getResources().getString(R.string.buy_order_express_serial_num_format),
                    serialNum));
        }
    }

    public void setExpressSerialNumColor(int colorResId) {
        expressSerialNum.setTextColor(getResources().getColor(colorResId));
    }

    /**
     * The time string is shown exactly as given, without the DateUtils formatting applied to the
     * initial value.
     */
    public void setExpressUpdateTime(String time) {
        if (StringUtils.isBlank(time)) {
            expressUpdateTime.setVisibility(GONE);
        } else {
            expressUpdateTime.setVisibility(VISIBLE);
            expressUpdateTime.setText(time);
        }
    }
}
