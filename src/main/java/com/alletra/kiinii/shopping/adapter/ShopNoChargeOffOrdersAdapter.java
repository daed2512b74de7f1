/*
 * Lists the orders of a monthly bill detail as rows built entirely in code. Each row stacks a
 * divider, a name line, a serial-number line and a price line, each placed below the one before it
 * through generated view ids. getViewHolder builds that stack and keeps the three text views in an
 * OrderViewHolder. onBindViewHolder fills each one by applying the matching format string resource
 * to the order's subject, serial number and price. Rows have no click handling, and footer
 * positions get the base adapter's footer view unchanged.
 */
package com.alletra.kiinii.shopping.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkRecycleAdapter;
import com.alletra.kiinii.common.model.ShopMonthBillDetail;
import com.alletra.kiinii.common.util.ViewFactory;
import com.alletra.kiinii.common.util.ViewUtils;

import java.util.List;

/**
 * Describe : 月结详情 未被包含在月结中的流水表
 */

public class ShopNoChargeOffOrdersAdapter extends SgkRecycleAdapter<ShopMonthBillDetail.Order> {
    public ShopNoChargeOffOrdersAdapter(Context context, RecyclerView recyclerView, List<ShopMonthBillDetail.Order> datas) {
        super(context, recyclerView, datas);
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(ViewGroup parent, int viewType) {
        OrderViewHolder viewHolder = null;
        if (viewType == TYPE_ITEM) {
            RelativeLayout orderItem = new RelativeLayout(getContext());
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            orderItem.setLayoutParams(layoutParams);
            viewHolder = new OrderViewHolder(orderItem);

            int margin = getContext().getResources().getDimensionPixelSize(R.dimen.common_margin_screen_edge);
            View dividerLine = ViewFactory.createDefaultDividerLine(getContext());
            // The name line is laid out BELOW this id, so the divider must have an id before that
            // rule is created.
            dividerLine.setId(ViewUtils.generateViewId());
            orderItem.addView(dividerLine);

            TextView nameText = ViewFactory.createTextView(getContext(), R.color.common_gray_a9a9, 14, true);
            // id needed so the following row can be placed below it
            nameText.setId(ViewUtils.generateViewId());
            // The raw format string shows only until the first bind replaces it with the formatted
            // value.
            nameText.setText(getContext().getString(R.string.buy_shop_goods_name_fmt));
            nameText.setSingleLine();
            // A single line with an end ellipsis keeps a long subject from wrapping and pushing
            // the serial and price lines down.
            nameText.setEllipsize(TextUtils.TruncateAt.END);
            RelativeLayout.LayoutParams nameLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            nameLayoutParams.setMargins(margin, margin, margin, 0);
            nameLayoutParams.addRule(RelativeLayout.BELOW, dividerLine.getId());
            nameText.setLayoutParams(nameLayoutParams);
            orderItem.addView(nameText);
            viewHolder.nameView = nameText;

            TextView serialText = ViewFactory.createTextView(getContext(), R.color.common_gray_a9a9, 14, true);
            // This view needs an id for the same reason as the name line: the price line is
            // positioned below it.
            serialText.setId(ViewUtils.generateViewId());
            serialText.setText(getContext().getString(R.string.buy_shop_goods_serial_num_fmt));
            serialText.setSingleLine();
            serialText.setEllipsize(TextUtils.TruncateAt.END);
            RelativeLayout.LayoutParams serialLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // The serial and price lines get half a screen-edge margin above them, so the three
            // lines stay grouped, while the name line gets the full margin from the divider.
            serialLayoutParams.setMargins(margin, margin / 2, margin, 0);
            serialLayoutParams.addRule(RelativeLayout.BELOW, nameText.getId());
            serialText.setLayoutParams(serialLayoutParams);
            orderItem.addView(serialText);
            viewHolder.serialView = serialText;

            TextView priceText = ViewFactory.createTextView(getContext(), R.color.common_gray_a9a9, 14, true);
            priceText.setText(getContext().getString(R.string.buy_shop_goods_price_fmt));
            priceText.setSingleLine();
            priceText.setEllipsize(TextUtils.TruncateAt.END);
            RelativeLayout.LayoutParams priceLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Only this last line gets a bottom margin, which gives the row its spacing before the
            // next row's divider.
            priceLayoutParams.setMargins(margin, margin / 2, margin, margin);
            priceLayoutParams.addRule(RelativeLayout.BELOW, serialText.getId());
            priceText.setLayoutParams(priceLayoutParams);
            orderItem.addView(priceText);
            viewHolder.priceView = priceText;
        } else if (viewType == TYPE_FOOTER) {
            viewHolder = new OrderViewHolder(getFooterView());
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == TYPE_ITEM) {
            ShopMonthBillDetail.Order order = getData(position);
            // A null order skips binding, so a recycled row would keep the previous order's text.
            if (order != null) {
                OrderViewHolder orderViewHolder = (OrderViewHolder) holder;
                orderViewHolder.nameView.setText(String.format(getContext().getString(R.string.buy_shop_goods_name_fmt), order.getSubject()));
                orderViewHolder.serialView.setText(String.format(getContext().getString(R.string.buy_shop_goods_serial_num_fmt), order.getSerial_number()));
                // String.valueOf turns the price into text before formatting, so the format
                // resource's placeholder receives a String, not a number.
                orderViewHolder.priceView.setText(String.format(getContext().getString(R.string.buy_shop_goods_price_fmt), String.valueOf(order.getPrice())));
            }
        }
    }

    /**
     * Holder for item rows. The three text views are set in getViewHolder and stay null on a
     * footer holder.
     */
    private static class OrderViewHolder extends SgkViewHolder {

        TextView nameView;
        TextView serialView;
        TextView priceView;

        public OrderViewHolder(View v) {
            super(v);
        }
    }
}
