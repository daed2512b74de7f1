/*
 * Shows a header label above a vertical RecyclerView of month strings, and turns a tap on a row
 * into the inherited onItemClickWithData callback. initAttrs creates the header, the list and its
 * ShopMonthReportingAdapter, starting with no data. setMonthList later hands a list to that
 * adapter, so it depends on initAttrs having run first.
 */
package com.alletra.kiinii.shopping.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkRecycleAdapter;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.base.view.BLinearLayout;
import com.alletra.kiinii.common.util.ViewFactory;
import com.alletra.kiinii.shopping.adapter.ShopMonthReportingAdapter;

import java.util.List;

/**
 * Description:对账日期列表
 */
public class ShopMonthReportingView extends BLinearLayout {

  private static final String TAG = ShopMonthReportingView.class.getSimpleName();

  private TextView tagView;
  private RecyclerView listView;

  private SgkRecycleAdapter<String> adapter;

  public ShopMonthReportingView(Context context) {
    super(context);
  }

  @Override protected void initAttrs(Context context, AttributeSet attrs, int defStyle) {
    setOrientation(VERTICAL);
    setBackgroundResource(R.color.common_white);

    int margin = context.getResources().getDimensionPixelSize(R.dimen.common_margin_screen_edge);

    tagView = ViewFactory.createTextView(context, R.color.common_gray_4a4a, 14, false);
    LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    params.setMargins(margin, margin, 0, margin);
    tagView.setLayoutParams(params);
    String str = context.getString(R.string.buy_shop_month_reporting_tag);

    // The span greys every character from index 4 to the end and leaves the first four in the base
    // colour. For a 10-character tag, indices 4 to 9 turn grey. A resource shorter than four
    // characters puts the start past the end, and setSpan throws.
    SpannableString spannableString = new SpannableString(str);
    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.common_gray_a9a9));
    spannableString.setSpan(foregroundColorSpan, 4, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    tagView.setText(spannableString);
    addView(tagView);

    listView = new RecyclerView(context);
    LayoutParams params2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    listView.setLayoutParams(params2);
    addView(listView);

    // LinearLayoutManager defaults to a vertical list.
    listView.setLayoutManager(new LinearLayoutManager(context));
    adapter = new ShopMonthReportingAdapter(context, listView, null);
    listView.setAdapter(adapter);
    adapter.setOnItemListener(new SgkItemClickListener<String>() {
      // Neither which nor position is forwarded. The callback receives the tapped view, the fixed
      // value 87 and the month string of that row.
      @Override public void clickView(View view, int which, int position, String model) {
        onItemClickWithData(view, 87, model);
      }
    });
  }

  public ShopMonthReportingView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public ShopMonthReportingView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  /**
   * Passes the list straight to the adapter built in initAttrs. A null adapter at this point means
   * initAttrs has not run.
   */
  public void setMonthList(List<String> monthList) {
    adapter.refreshNotify(monthList);
  }
}
