/*
 * Lays out four columns side by side. Each column shows a count above a grey label, and vertical
 * divider lines sit between the columns. initAttrs builds the row once. The count views start with
 * no text, so only the labels show until setCounts fills them. setCounts relies on the four fields
 * that initAttrs assigned.
 */
package com.alletra.kiinii.shopping.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.view.BLinearLayout;
import com.alletra.kiinii.common.util.DensityUtil;
import com.alletra.kiinii.common.util.ScreenUtils;
import com.alletra.kiinii.common.util.ViewFactory;

/**
 * Description:交易总计
 */
public class ShopOrderSummaryView extends BLinearLayout {

  /**
   * These fields are package-private, so other classes in this package can change the counts
   * directly, not only through setCounts.
   */
  TextView waitingPayView;
  TextView waitingSendView;
  TextView waitingFundingView;
  TextView waitingReceiveView;

  public ShopOrderSummaryView(Context context) {
    super(context);
  }

  @Override protected void initAttrs(Context context, AttributeSet attrs, int defStyle) {
    setOrientation(HORIZONTAL);
    setBackgroundResource(R.color.common_white);
    // The 15dp top and bottom padding is converted to pixels. Horizontal padding is zero, so the
    // columns can use the full width.
    setPadding(0, DensityUtil.dp2px(context, 15), 0, DensityUtil.dp2px(context, 15));

    int verticalPadding = DensityUtil.dp2px(context, 10);
    int screenWidth = ScreenUtils.getDisplayMetrics(context).widthPixels;
    // Integer division: a 1080 px screen gives each column a base width of 270 px, and 1081 px
    // gives the same 270 px. Because every column also has weight 1, LinearLayout spreads the
    // difference between the base widths plus dividers and the width actually available equally
    // over the four columns. The columns therefore stay the same size as each other.
    int childWidth = screenWidth / 4;

    LinearLayout layout1 = new LinearLayout(context);
    layout1.setOrientation(VERTICAL);
    LayoutParams params = new LayoutParams(childWidth, LayoutParams.WRAP_CONTENT);
    params.weight = 1;
    layout1.setLayoutParams(params);
    addView(layout1);

    // The count sits above its label. The label's 10dp top padding, set below, makes the gap
    // between them.
    waitingPayView = ViewFactory.createTextView(context, R.color.common_gray_4a4a, 14, false);
    LayoutParams params0 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    waitingPayView.setLayoutParams(params0);
    waitingPayView.setGravity(Gravity.CENTER);
    layout1.addView(waitingPayView);

    TextView waitingPayTag = ViewFactory.createTextView(context, R.color.common_gray_a9a9, 14, false);
    waitingPayTag.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    waitingPayTag.setGravity(Gravity.CENTER);
    waitingPayTag.setText(context.getString(R.string.buy_shop_waiting_for_pay_for));
    waitingPayTag.setPadding(0, verticalPadding, 0, 0);
    layout1.addView(waitingPayTag);

    // Dividers are added only between columns, giving three lines for four columns.
    View line1 = ViewFactory.createDefaultVerticalLine(context);
    addView(line1);


    LinearLayout layout2 = new LinearLayout(context);
    layout2.setOrientation(LinearLayout.VERTICAL);
    layout2.setGravity(Gravity.CENTER);
    LayoutParams params2 = new LayoutParams(childWidth, LayoutParams.WRAP_CONTENT);
    params2.weight = 1;
    layout2.setLayoutParams(params2);
    addView(layout2);

    waitingSendView = ViewFactory.createTextView(context, R.color.common_gray_4a4a, 14, false);
    LayoutParams params3 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    waitingSendView.setLayoutParams(params3);
    waitingSendView.setGravity(Gravity.CENTER);
    layout2.addView(waitingSendView);

    TextView waitingSendTag = ViewFactory.createTextView(context, R.color.common_gray_a9a9, 14, false);
    waitingSendTag.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    waitingSendTag.setGravity(Gravity.CENTER);
    waitingSendTag.setText(context.getString(R.string.buy_shop_waiting_for_sending_goods));
    waitingSendTag.setPadding(0, verticalPadding, 0, 0);
    layout2.addView(waitingSendTag);

    View line2 = ViewFactory.createDefaultVerticalLine(context);
    addView(line2);


    LinearLayout layout3 = new LinearLayout(context);
    layout3.setOrientation(LinearLayout.VERTICAL);
    layout3.setGravity(Gravity.CENTER);
    LayoutParams params4 = new LayoutParams(childWidth, LayoutParams.WRAP_CONTENT);
    params4.weight = 1;
    layout3.setLayoutParams(params4);
    addView(layout3);

    waitingFundingView = ViewFactory.createTextView(context, R.color.common_gray_4a4a, 14, false);
    LayoutParams params5 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    waitingFundingView.setLayoutParams(params5);
    waitingFundingView.setGravity(Gravity.CENTER);
    layout3.addView(waitingFundingView);

    TextView waitingFundTag = ViewFactory.createTextView(context, R.color.common_gray_a9a9, 14, false);
    waitingFundTag.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    waitingFundTag.setGravity(Gravity.CENTER);
    waitingFundTag.setText(context.getString(R.string.buy_shop_waiting_for_funding));
    waitingFundTag.setPadding(0, verticalPadding, 0, 0);
    layout3.addView(waitingFundTag);

    View line3 = ViewFactory.createDefaultVerticalLine(context);
    addView(line3);

    LinearLayout layout4 = new LinearLayout(context);
    layout4.setOrientation(VERTICAL);
    layout4.setGravity(Gravity.CENTER);
    LayoutParams params6 = new LayoutParams(childWidth, LayoutParams.WRAP_CONTENT);
    params6.weight = 1;
    layout4.setLayoutParams(params6);
    addView(layout4);

    waitingReceiveView = ViewFactory.createTextView(context, R.color.common_gray_4a4a, 14, false);
    LayoutParams params7 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    waitingReceiveView.setLayoutParams(params7);
    waitingReceiveView.setGravity(Gravity.CENTER);
    layout4.addView(waitingReceiveView);


    TextView waitingReceivedTag = ViewFactory.createTextView(context, R.color.common_gray_a9a9, 14, false);
    waitingReceivedTag.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    waitingReceivedTag.setGravity(Gravity.CENTER);
    waitingReceivedTag.setText(context.getString(R.string.buy_shop_waiting_for_receiving_goods));
    waitingReceivedTag.setPadding(0, verticalPadding, 0, 0);
    layout4.addView(waitingReceivedTag);

  }

  public ShopOrderSummaryView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public ShopOrderSummaryView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  /**
   * Argument order matters. The counts fill the pending-payment, pending-shipment,
   * pending-funding and pending-receipt columns, left to right. Each count is shown as a plain
   * decimal integer.
   */
  public void setCounts(int waitingPayCount, int waitingSendCount, int waitingFundingCount, int waitingReceiveCount) {
    // Values are not clamped or grouped. For example, -3 shows as "-3" and 12000 shows as "12000".
    waitingPayView.setText(String.valueOf(waitingPayCount));
    waitingSendView.setText(String.valueOf(waitingSendCount));
    waitingFundingView.setText(String.valueOf(waitingFundingCount));
    waitingReceiveView.setText(String.valueOf(waitingReceiveCount));
  }
}
