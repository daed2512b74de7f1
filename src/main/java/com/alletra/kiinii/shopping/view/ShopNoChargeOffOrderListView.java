/*
 * Shows a title label above a vertical RecyclerView of ShopMonthBillDetail.Order rows, backed by a
 * ShopNoChargeOffOrdersAdapter created with no data. initAttrs sets the title from the
 * buy_shop_need_pay_for_order_list_tag resource. setTitle can later overwrite that text, and
 * setDataList hands a new order list to the adapter. Both use fields assigned only in initAttrs.
 */
package com.alletra.kiinii.shopping.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkRecycleAdapter;
import com.alletra.kiinii.base.view.BLinearLayout;
import com.alletra.kiinii.common.model.ShopMonthBillDetail;
import com.alletra.kiinii.common.util.StringUtils;
import com.alletra.kiinii.common.util.ViewFactory;
import com.alletra.kiinii.shopping.adapter.ShopNoChargeOffOrdersAdapter;

import java.util.List;

/**
 * Description:需结算订单一览
 */
public class ShopNoChargeOffOrderListView extends BLinearLayout {

  private TextView tagView;
  private RecyclerView listView;

  /**
   * The adapter is held as a raw type, so the compiler does not check that the order list given to
   * refreshNotify matches the adapter's item type.
   */
  private SgkRecycleAdapter adapter;

  public ShopNoChargeOffOrderListView(Context context) {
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
    String str = context.getString(R.string.buy_shop_need_pay_for_order_list_tag);
    tagView.setText(str);
    addView(tagView);

    listView = new RecyclerView(context);
    LayoutParams params2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    listView.setLayoutParams(params2);
    addView(listView);

    listView.setLayoutManager(new LinearLayoutManager(context));
    // Unlike the month list, this list registers no item click listener, so tapping a row produces
    // no callback from this view.
    adapter = new ShopNoChargeOffOrdersAdapter(context, listView, null);
    listView.setAdapter(adapter);
  }

  public ShopNoChargeOffOrderListView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public ShopNoChargeOffOrderListView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public void setDataList(List<ShopMonthBillDetail.Order> dataList) {
    adapter.refreshNotify(dataList);
  }

  /**
   * Replaces the resource text set in initAttrs. Passing null yields whatever
   * StringUtils.nullToEmpty returns, not a null passed to setText.
   */
  public void setTitle(String str) {
    tagView.setText(StringUtils.nullToEmpty(str));
  }
}
