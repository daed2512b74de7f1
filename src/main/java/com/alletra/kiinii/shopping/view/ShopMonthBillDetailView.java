/*
 * Builds a white card for one month's bill in code, and offers setters that write formatted
 * amounts into it. initAttrs stacks four sections, separated by divider lines: a header holding
 * the time text, a row of three centred balance columns, five label-and-amount fee rows, and a
 * closing final-balance row. Each amount view starts with the "¥ 0.00" placeholder. Each setter
 * replaces one of those texts by formatting a float through the common_rmb_price string resource.
 * The setters use fields that are assigned only inside initAttrs, so initAttrs must have run
 * before any setter is called, or the setter throws NullPointerException.
 */
package com.alletra.kiinii.shopping.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.view.BLinearLayout;
import com.alletra.kiinii.common.util.DensityUtil;
import com.alletra.kiinii.common.util.ViewFactory;

/**
 * Description:月账单详情
 */
public class ShopMonthBillDetailView extends BLinearLayout {

  /**
   * The ten TextView fields are the only views that change after construction. All labels, lines
   * and containers are locals of initAttrs, so their text and layout are fixed once built.
   */
  private TextView initBalanceView;//月初余额
  /**
   * Despite its name, this field is the amount in the third column, under the
   * buy_shop_settlement_balance label.
   */
  private TextView endFeeBalanceView;
  /**
   * This field is the amount in the middle column, under the buy_shop_fee_balance label.
   */
  private TextView totalFeeBalanceView;
  private TextView totalDealBalanceView;
  private TextView totalView;
  private TextView dealFeeView;
  private TextView transferFeeView;
  private TextView otherFeeView;
  private TextView finalBalanceView;
  private TextView timeView;

  public ShopMonthBillDetailView(Context context) {
    super(context);
  }

  /**
   * Views are added to this vertical LinearLayout in the order they appear on screen. Moving an
   * addView call therefore moves that section.
   */
  @Override protected void initAttrs(Context context, AttributeSet attrs, int defStyle) {
    //上半部分
    setOrientation(VERTICAL);
    setBackgroundResource(R.color.common_white);

    // Read once as pixels and reused for the edge margins of every section and the row gaps in the
    // fee list. Changing this dimension resource rescales the spacing of the whole card.
    int defaultMargin = context.getResources().getDimensionPixelSize(R.dimen.common_margin_screen_edge);

    RelativeLayout topLayout = new RelativeLayout(context);
    LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    // The right margin is 0, while the left, top and bottom margins use defaultMargin. The header
    // can therefore reach the card's right edge.
    params.setMargins(defaultMargin, defaultMargin, 0, defaultMargin);
    topLayout.setLayoutParams(params);
    addView(topLayout);

    // timeView has no text until setTime is called, so the header shows nothing before then.
    timeView = ViewFactory.createTextView(context, R.color.common_gray_4a4a, 14, false);
    RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    params2.setMargins(defaultMargin, defaultMargin, 0, defaultMargin);
    topLayout.addView(timeView);

    addView(ViewFactory.createDefaultDividerLine(context));

    LinearLayout centerLayout = new LinearLayout(context);
    LayoutParams params3 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    // centerLayout keeps LinearLayout's default horizontal orientation, so the three columns and
    // their separators sit side by side. The 30dp gaps above and below are converted to pixels
    // with DensityUtil.dp2px.
    params3.setMargins(0, DensityUtil.dp2px(context, 30), 0, DensityUtil.dp2px(context, 30));
    centerLayout.setLayoutParams(params3);
    addView(centerLayout);

    LinearLayout layout1 = new LinearLayout(context);
    // Width 0 with weight 1 makes the three columns split equally whatever width is left after the
    // dash and the vertical line measure themselves. For example, 900 px left over gives each
    // column 300 px.
    LayoutParams params4 = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
    params4.weight = 1.0f;
    layout1.setOrientation(LinearLayout.VERTICAL);
    layout1.setLayoutParams(params4);
    centerLayout.addView(layout1);

    TextView layoutTag1 = ViewFactory.createTextView(context, R.color.common_gray_4a4a, 14, true);
    layoutTag1.setText(context.getString(R.string.buy_shop_opening_balance));
    LayoutParams params5 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    layoutTag1.setLayoutParams(params5);
    layoutTag1.setGravity(Gravity.CENTER_HORIZONTAL);
    layout1.addView(layoutTag1);

    // Each amount in this row gets a 21dp top margin, which puts it under its centred label in the
    // same vertical column.
    initBalanceView = ViewFactory.createTextView(context, R.color.common_gray_4a4a, 18, true);
    initBalanceView.setText("¥ 0.00");
    initBalanceView.setGravity(Gravity.CENTER_HORIZONTAL);
    LayoutParams params6 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    params6.setMargins(0, DensityUtil.dp2px(context, 21), 0, 0);
    initBalanceView.setLayoutParams(params6);
    layout1.addView(initBalanceView);

    // The separator between the first two columns is a TextView holding a dash glyph, not a drawn
    // line. Its 35dp top margin lowers it from the top of centerLayout.
    TextView line1 = ViewFactory.createTextView(context, R.color.common_gray_4a4a, 24, false);
    LayoutParams params7 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    line1.setText("—");
    params7.setMargins(0, DensityUtil.dp2px(context, 35), 0, 0);
    line1.setLayoutParams(params7);
    centerLayout.addView(line1);

    LinearLayout layout2 = new LinearLayout(context);
    LayoutParams params8 = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
    params8.weight = 1.0f;
    layout2.setOrientation(LinearLayout.VERTICAL);
    layout2.setLayoutParams(params8);
    centerLayout.addView(layout2);

    TextView layoutTag2 = ViewFactory.createTextView(context, R.color.common_gray_4a4a, 14, true);
    layoutTag2.setText(context.getString(R.string.buy_shop_fee_balance));
    LayoutParams params9 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    layoutTag2.setLayoutParams(params9);
    layoutTag2.setGravity(Gravity.CENTER_HORIZONTAL);
    layout2.addView(layoutTag2);

    totalFeeBalanceView = ViewFactory.createTextView(context, R.color.common_gray_4a4a, 18, true);
    totalFeeBalanceView.setText("¥ 0.00");
    totalFeeBalanceView.setGravity(Gravity.CENTER_HORIZONTAL);
    LayoutParams params10 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    params10.setMargins(0, DensityUtil.dp2px(context, 21), 0, 0);
    totalFeeBalanceView.setLayoutParams(params10);
    layout2.addView(totalFeeBalanceView);

    // Unlike the first separator, the one between the second and third columns is a vertical line
    // view from ViewFactory.
    View line2 = ViewFactory.createDefaultVerticalLine(context);
    centerLayout.addView(line2);

    LinearLayout layout3 = new LinearLayout(context);
    LayoutParams params11 = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
    params11.weight = 1.0f;
    layout3.setOrientation(LinearLayout.VERTICAL);
    layout3.setLayoutParams(params11);
    centerLayout.addView(layout3);

    TextView layoutTag3 = ViewFactory.createTextView(context, R.color.common_gray_4a4a, 14, true);
    layoutTag3.setGravity(Gravity.CENTER_HORIZONTAL);
    layoutTag3.setText(context.getString(R.string.buy_shop_settlement_balance));
    LayoutParams params12 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    layoutTag3.setLayoutParams(params12);
    layoutTag3.setGravity(Gravity.CENTER_HORIZONTAL);
    layout3.addView(layoutTag3);

    endFeeBalanceView = ViewFactory.createTextView(context, R.color.common_gray_4a4a, 18, true);
    endFeeBalanceView.setText("¥ 0.00");
    endFeeBalanceView.setGravity(Gravity.CENTER_HORIZONTAL);
    LayoutParams params13 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    params13.setMargins(0, DensityUtil.dp2px(context, 21), 0, 0);
    endFeeBalanceView.setLayoutParams(params13);
    layout3.addView(endFeeBalanceView);


    // This divider closes the balance row before the fee rows start.
    addView(ViewFactory.createDefaultDividerLine(context));

    //下半部分
    RelativeLayout bottomLayout = new RelativeLayout(context);
    // Unlike the header, this section has margins on both sides. Amounts pinned to the parent's
    // right edge therefore stay defaultMargin away from the card edge.
    LayoutParams params14 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    params14.setMargins(defaultMargin, defaultMargin, defaultMargin, defaultMargin);
    bottomLayout.setLayoutParams(params14);
    addView(bottomLayout);

    TextView subTag1 = ViewFactory.createTextView(context, R.color.common_gray_4a4a, 14, true);
    subTag1.setText(context.getString(R.string.buy_shop_deal_total));
    RelativeLayout.LayoutParams params15 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    subTag1.setLayoutParams(params15);
    bottomLayout.addView(subTag1);

    // Every fee row uses the same pattern: the label sits on the left in 4a4a, and the amount is
    // pinned with ALIGN_PARENT_RIGHT in the lighter a9a9.
    totalView = ViewFactory.createTextView(context, R.color.common_gray_a9a9, 14, true);
    totalView.setText("¥ 0.00");
    RelativeLayout.LayoutParams params16 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    params16.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
    totalView.setLayoutParams(params16);
    bottomLayout.addView(totalView);

    TextView subTag2 = ViewFactory.createTextView(context, R.color.common_gray_4a4a, 14, true);
    subTag2.setText(context.getString(R.string.buy_shop_deal_total_balance));
    RelativeLayout.LayoutParams params17 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    params17.setMargins(0, defaultMargin, 0, 0);
    // RelativeLayout resolves BELOW by view id. This row lands under subTag1 only when subTag1
    // carries an id of its own that is distinct from the other labels' ids.
    params17.addRule(RelativeLayout.BELOW, subTag1.getId());
    subTag2.setLayoutParams(params17);
    bottomLayout.addView(subTag2);

    totalDealBalanceView = ViewFactory.createTextView(context, R.color.common_gray_a9a9, 14, true);
    totalDealBalanceView.setText("¥ 0.00");
    RelativeLayout.LayoutParams params18 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    params18.setMargins(0, defaultMargin, 0, 0);
    params18.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
    // The amount is anchored under the previous label, not under the previous amount. Label and
    // amount in one row therefore share the same anchor and the same defaultMargin top gap.
    params18.addRule(RelativeLayout.BELOW, subTag1.getId());
    totalDealBalanceView.setLayoutParams(params18);
    bottomLayout.addView(totalDealBalanceView);

    TextView subTag3 = ViewFactory.createTextView(context, R.color.common_gray_4a4a, 14, true);
    subTag3.setText(context.getString(R.string.buy_shop_deal_fee));
    RelativeLayout.LayoutParams params19 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    // Each later row anchors to the label just above it. Inserting a new row means re-pointing the
    // next row's BELOW rules at the new label.
    params19.addRule(RelativeLayout.BELOW, subTag2.getId());
    params19.setMargins(0, defaultMargin, 0, 0);
    subTag3.setLayoutParams(params19);
    bottomLayout.addView(subTag3);

    dealFeeView = ViewFactory.createTextView(context, R.color.common_gray_a9a9, 14, true);
    dealFeeView.setText("¥ 0.00");
    RelativeLayout.LayoutParams params20 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    params20.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
    params20.addRule(RelativeLayout.BELOW, subTag2.getId());
    params20.setMargins(0, defaultMargin, 0, 0);
    dealFeeView.setLayoutParams(params20);
    bottomLayout.addView(dealFeeView);

    TextView subTag4 = ViewFactory.createTextView(context, R.color.common_gray_4a4a, 14, true);
    subTag4.setText(context.getString(R.string.buy_shop_transfer_fee));
    RelativeLayout.LayoutParams params21 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    params21.addRule(RelativeLayout.BELOW, subTag3.getId());
    params21.setMargins(0, defaultMargin, 0, 0);
    subTag4.setLayoutParams(params21);
    bottomLayout.addView(subTag4);

    transferFeeView = ViewFactory.createTextView(context, R.color.common_gray_a9a9, 14, true);
    transferFeeView.setText("¥ 0.00");
    RelativeLayout.LayoutParams params22 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    params22.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
    params22.addRule(RelativeLayout.BELOW, subTag3.getId());
    params22.setMargins(0, defaultMargin, 0, 0);
    transferFeeView.setLayoutParams(params22);
    bottomLayout.addView(transferFeeView);

    TextView subTag5 = ViewFactory.createTextView(context, R.color.common_gray_4a4a, 14, true);
    subTag5.setText(context.getString(R.string.buy_shop_other_fee));
    RelativeLayout.LayoutParams params23 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    params23.addRule(RelativeLayout.BELOW, subTag4.getId());
    params23.setMargins(0, defaultMargin, 0, 0);
    subTag5.setLayoutParams(params23);
    bottomLayout.addView(subTag5);

    otherFeeView = ViewFactory.createTextView(context, R.color.common_gray_a9a9, 14, true);
    otherFeeView.setText("¥ 0.00");
    RelativeLayout.LayoutParams params24 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    params24.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
    params24.addRule(RelativeLayout.BELOW, subTag4.getId());
    params24.setMargins(0, defaultMargin, 0, 0);
    otherFeeView.setLayoutParams(params24);
    bottomLayout.addView(otherFeeView);

    // This divider separates the five fee rows from the final-balance row.
    addView(ViewFactory.createDefaultDividerLine(context));

    //尾部
    RelativeLayout overLayout = new RelativeLayout(context);
    LayoutParams params25 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    params25.setMargins(defaultMargin, defaultMargin, defaultMargin, defaultMargin);
    overLayout.setLayoutParams(params25);
    addView(overLayout);

    TextView subTag6 = ViewFactory.createTextView(context, R.color.common_gray_4a4a, 14, true);
    subTag6.setText(context.getString(R.string.buy_shop_final_balance));
    RelativeLayout.LayoutParams params26 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    subTag6.setLayoutParams(params26);
    overLayout.addView(subTag6);

    // The final amount uses the darker 4a4a colour, the same as its label, unlike the lighter
    // amounts in the fee rows above.
    finalBalanceView = ViewFactory.createTextView(context, R.color.common_gray_4a4a, 14, true);
    finalBalanceView.setText("¥ 0.00");
    RelativeLayout.LayoutParams params27 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    params27.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
    finalBalanceView.setLayoutParams(params27);
    overLayout.addView(finalBalanceView);
  }

  public ShopMonthBillDetailView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public ShopMonthBillDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  /**
   * All nine float setters work the same way. String.format fills the common_rmb_price pattern
   * using the default locale, so separators follow the device locale. A float keeps about seven
   * significant digits, so 123456789f is stored as 123456792 before it is formatted.
   */
  public void setDealFee(float amount) {
    String cost = String.format(getContext().getString(R.string.common_rmb_price), amount);
    dealFeeView.setText(cost);
  }

  /**
   * Writes the third-column amount, under the settlement-balance label.
   */
  public void setEndFeeBalance(float amount) {
    String cost = String.format(getContext().getString(R.string.common_rmb_price), amount);
    endFeeBalanceView.setText(cost);
  }

  public void setFinalBalance(float amount) {
    String cost = String.format(getContext().getString(R.string.common_rmb_price), amount);
    finalBalanceView.setText(cost);
  }

  /**
   * Writes the first-column amount, under the opening-balance label.
   */
  public void setInitBalance(float amount) {
    String cost = String.format(getContext().getString(R.string.common_rmb_price), amount);
    initBalanceView.setText(cost);
  }

  public void setOtherFee(float amount) {
    String cost = String.format(getContext().getString(R.string.common_rmb_price), amount);
    otherFeeView.setText(cost);
  }

  /**
   * Formats str into buy_shop_bill_detail_tag_fmt, then greys the last five characters with
   * common_gray_a9a9. The rest keeps the view's own colour. For a 12-character result, indices 7
   * to 11 turn grey. A result shorter than five characters gives a negative start, and setSpan
   * throws.
   */
  public void setTime(String str) {
    String time = String.format(getContext().getString(R.string.buy_shop_bill_detail_tag_fmt), str);
    SpannableString spannableString = new SpannableString(time);
    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.common_gray_a9a9));
    spannableString.setSpan(foregroundColorSpan, time.length() - 5, time.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    timeView.setText(spannableString);
  }

  /**
   * Writes the amount of the first fee row, beside the buy_shop_deal_total label.
   */
  public void setTotal(float amount) {
    String cost = String.format(getContext().getString(R.string.common_rmb_price), amount);
    totalView.setText(cost);
  }

  public void setTotalDealBalance(float amount) {
    String cost = String.format(getContext().getString(R.string.common_rmb_price), amount);
    totalDealBalanceView.setText(cost);
  }

  /**
   * Writes the middle-column amount, under the fee-balance label.
   */
  public void setTotalFeeBalance(float amount) {
    String cost = String.format(getContext().getString(R.string.common_rmb_price), amount);
    totalFeeBalanceView.setText(cost);
  }

  public void setTransferFee(float amount) {
    String cost = String.format(getContext().getString(R.string.common_rmb_price), amount);
    transferFeeView.setText(cost);
  }
}
