/*
 * Lists orders as CreatedOrderItemView rows, with a footer row from the base adapter.
 * onBindViewHolder fills each row from its Order: goods, status through updateStatus, buyer name
 * and address, creation time, serial number, goods count, totals, comment, shop-owner details
 * through setShopInfo, and courier data. Row events go through one cached SgkItemClickListener
 * into the inherited onClickView.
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
import com.alletra.kiinii.shopping.view.CreatedOrderItemView;

import java.util.List;

/**
 * 订单列表适配器
 */

public class OrdersAdapter extends SgkRecycleAdapter<Order> {

    public OrdersAdapter(Context context, RecyclerView rv, List<Order> list) {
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
                CreatedOrderItemView itemView = new CreatedOrderItemView(getContext());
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
                    View oItemView = viewHolder.itemView;
                    // The instanceof check skips filling a row whose view is not a
                    // CreatedOrderItemView.
                    if (oItemView instanceof CreatedOrderItemView) {
                        CreatedOrderItemView itemView = (CreatedOrderItemView) oItemView;
                        itemView.setGoods(order.getItems());
                        itemView.updateStatus(order.getStatus(), order);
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
                        // A null item list leaves the goods count as it was last set.
                        if (order.getItems() != null) {
                            itemView.setGoodsCount(order.getItems().size());
                        }
                        itemView.setTotalPrice(order.getTotal_fee(), order.getExpress_fee(), order.getExpress_payment_method());
                        itemView.setMessage(order.getComment());
                        Order.Shop shop = order.getShop();
                        if (shop != null) {
                            Owner shopOwner = shop.getOwner();
                            if (shopOwner != null) {
                                itemView.setShopInfo(shopOwner.getUsername(), shopOwner.getId(), shopOwner.getAvatar());
                            }
                        }
                        Order.ExpressExtra express_extras = order.getExpress_extras();
                        // The courier section is shown only when express extras exist and the
                        // tracking id is not blank.
                        if (null != express_extras && !StringUtils.isBlank(express_extras.getExpress_suid())) {
                            itemView.setExpressVisible(View.VISIBLE);
                            itemView.setExpressCompany(express_extras.getExpress_company());
                            itemView.setExpressSerialNum(express_extras.getExpress_suid());

                            // Every branch sets the detail flag explicitly, so a recycled row
                            // never keeps trace details from an order it showed before.
                            ExpressList expressList = order.getExpressList();
                            if (expressList != null) {
                                List<ExpressTrace> expressTraceList = expressList.getTraces();
                                if (!CollectionUtils.isEmptyList(expressTraceList)) {
                                    itemView.setExpressShowDetail(true);
                                    // The trace at the end of the list is shown, so with two
                                    // traces index 1 is used.
                                    int lastIndex = expressTraceList.size() - 1;
                                    ExpressTrace expressTrace = expressTraceList.get(lastIndex);
                                    itemView.setExpressExtraInfo(expressTrace.getAcceptStation());
                                    itemView.setExpressUpdateTime(expressTrace.getAcceptTime());
                                } else {
                                    itemView.setExpressShowDetail(false);
                                }
                            } else {
                                itemView.setExpressShowDetail(false);
                            }
                        } else {
                            itemView.setExpressVisible(View.GONE);
                            itemView.setExpressShowDetail(false);
                        }
                    }

                    // The listener is created or updated only for non-null orders, so a row bound
                    // to a null order keeps the data and position of its previous binding.
                    SgkItemClickListener<Order> clickListener = (SgkItemClickListener<Order>) viewHolder.itemView.getTag();
                    if (clickListener == null) {
                        clickListener = new SgkItemClickListener<Order>() {

                            @Override
                            public void clickView(View v, int type, int pos, Order order) {
                                OrdersAdapter.this.onClickView(v, type, pos, order);
                            }
                        };
                        viewHolder.itemView.setTag(clickListener);
                        ((CreatedOrderItemView) viewHolder.itemView).setOnClickEvent(clickListener);
                    }
                    clickListener.setData(order);
                    clickListener.setPos(position);
                }
                break;
            }
        }
    }
}
