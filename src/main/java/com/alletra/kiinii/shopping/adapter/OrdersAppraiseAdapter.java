/*
 * Lists orders for appraisal as AppraiseOrderView rows, each filled by passing its whole Order to
 * setData.
 */
package com.alletra.kiinii.shopping.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkRecycleAdapter;
import com.alletra.kiinii.common.model.Order;
import com.alletra.kiinii.shopping.view.AppraiseOrderView;

import java.util.List;

/**
 * 订单列表适配器
 */

public class OrdersAppraiseAdapter extends SgkRecycleAdapter<Order> {

    public OrdersAppraiseAdapter(Context context, RecyclerView rv, List<Order> list) {
        super(context, rv, list);
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(ViewGroup parent, int itemViewType) {
        SgkViewHolder viewHolder;
        switch (itemViewType) {
            case TYPE_ITEM: {
                int sep = getContext().getResources().getDimensionPixelSize(R.dimen.common_listview_divider_height);
                RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
                lp.setMargins(0, sep, 0, 0);
                AppraiseOrderView itemView = new AppraiseOrderView(getContext());
                itemView.setLayoutParams(lp);
                viewHolder = new SgkViewHolder(itemView);
                break;
            }
            default:
                viewHolder = null;
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        switch (getItemViewType(position)) {
            case TYPE_ITEM: {
                Order order = getData(position);
                // A null order, or a row view of another class, leaves the row as it was last
                // bound.
                if (order != null) {
                    View oItemView = viewHolder.itemView;
                    if (oItemView instanceof AppraiseOrderView) {
                        AppraiseOrderView itemView = (AppraiseOrderView) oItemView;
                        itemView.setData(order);
                    }
                }
                break;
            }
        }
    }
}
