/*
 * Lists orders for management. Each Order is bound into a ManageOrderItemView row, and a footer
 * row comes from the base adapter. onBindViewHolder copies the order's goods, status, buyer,
 * address, creation time, serial number, totals, comment, shop owner and courier details into the
 * row. Row events reach the inherited onClickView through one SgkItemClickListener, which is kept
 * in the row's tag and handed to the view via setOnClickEvent.
 */
package com.alletra.kiinii.shopping.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.base.adapter.SgkRecycleAdapter;
import com.alletra.kiinii.common.model.ExpressList;
import com.alletra.kiinii.common.model.ExpressTrace;
import com.alletra.kiinii.common.model.Order;
import com.alletra.kiinii.common.model.Owner;
import com.alletra.kiinii.common.util.CollectionUtils;
import com.alletra.kiinii.common.util.DateUtils;
import com.alletra.kiinii.common.util.StringUtils;
import com.alletra.kiinii.shopping.view.ManageOrderItemView;

import java.util.List;

/**
 * 订单列表适配器
 */

public class ManageOrdersAdapter extends SgkRecycleAdapter<Order> {

    public ManageOrdersAdapter(Context context, RecyclerView rv, List<Order> list) {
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
                ManageOrderItemView itemView = new ManageOrderItemView(getContext());
                itemView.setLayoutParams(lp);
                viewHolder = new SgkViewHolder(itemView);
                break;
            }
            case TYPE_FOOTER: {
                viewHolder = new SgkViewHolder(getFooterView());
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
                if (order != null) {
                    ManageOrderItemView itemView = (ManageOrderItemView) viewHolder.itemView;
                    itemView.setGoods(order.getItems());
                    itemView.bindOrderStatus(order.getStatus(), order);
                    Owner owner = order.getOwner();
                    if (owner != null) {
                        itemView.setBuyerName(owner.getUsername());
                    }
                    Order.Delivery delivery_to = order.getDelivery_to();
                    if (delivery_to != null) {
                        itemView.setBuyerAddress(delivery_to.getFull_address());
                    }
                    // Creation time is formatted with the pattern yyyy-MM-dd HH:mm, to minute
                    // precision.
                    String formatTime = DateUtils.formatTimestamp(order.getCreated_at(), "yyyy-MM-dd HH:mm");
                    itemView.setOrderTime(formatTime);
                    itemView.setOrderSerialNum(order.getSerial_number());
                    // The goods count is set only when the item list exists; a null list leaves
                    // the count untouched.
                    if (order.getItems() != null) {
                        itemView.setGoodsCount(order.getItems().size());
                    }
                    itemView.setTotalPrice(order.getTotal_fee(), order.getExpress_fee(), order.getExpress_payment_method());
                    itemView.setMessage(order.getComment());
                    Order.Shop shop = order.getShop();
                    if (shop != null) {
                        Owner shopOwner = shop.getOwner();
                        if (shopOwner != null) {
                            itemView.setUserInfo(shopOwner.getUsername(), shopOwner.getId(), shopOwner.getAvatar());
                        }
                    }
                    Order.ExpressExtra express_extras = order.getExpress_extras();
                    // The courier section is shown only when express extras exist and the tracking
                    // id is not blank. Otherwise both the section and its details are hidden.
                    if (null != express_extras && !StringUtils.isBlank(express_extras.getExpress_suid())) {
                        itemView.setExpressVisible(View.VISIBLE);
                        itemView.setExpressCompany(express_extras.getExpress_company());
                        itemView.setExpressSerialNum(express_extras.getExpress_suid());

                        // Details are hidden first so that they stay hidden when the order has no
                        // trace list at all, a case the branch below does not handle.
                        itemView.setExpressDetailsVisible(false);
                        ExpressList expressList = order.getExpressList();
                        if (expressList != null) {
                            List<ExpressTrace> expressTraceList = expressList.getTraces();
                            if (!CollectionUtils.isEmptyList(expressTraceList)) {
                                itemView.setExpressDetailsVisible(true);
                                // The trace at the end of the list is shown, so with three traces
                                // index 2 is used.
                                int lastIndex = expressTraceList.size() - 1;
                                ExpressTrace expressTrace = expressTraceList.get(lastIndex);
                                itemView.setExpressExtraInfo(expressTrace.getAcceptStation());
                                itemView.setExpressUpdateTime(expressTrace.getAcceptTime());
                            } else {
                                itemView.setExpressDetailsVisible(false);
                            }
                        }
                    } else {
                        itemView.setExpressVisible(View.GONE);
                        itemView.setExpressDetailsVisible(false);
                    }
                }

                // Created once per row and reused through the tag. It is updated even when the
                // order is null, in which case it carries null data. No type is set here.
                SgkItemClickListener<Order> clickListener = (SgkItemClickListener<Order>) viewHolder.itemView.getTag();
                if (clickListener == null) {
                    clickListener = new SgkItemClickListener<Order>() {

                        @Override
                        public void clickView(View v, int type, int pos, Order order) {
                            ManageOrdersAdapter.this.onClickView(v, type, pos, order);
                        }
                    };
                    viewHolder.itemView.setTag(clickListener);
                    ((ManageOrderItemView) viewHolder.itemView).setOnClickEvent(clickListener);
                }
                clickListener.setData(order);
                clickListener.setPos(position);
                break;
            }
        }
    }
}
