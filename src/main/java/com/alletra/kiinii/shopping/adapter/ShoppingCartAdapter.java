/*
 * Binds a list of ShoppingCart entries, with one ShoppingCartItem view per cart showing the
 * seller's name and avatar and the cart's goods. Whether the items show count buttons is fixed for
 * the whole adapter at construction and applied on every bind. Clicks go from the item view's
 * click event to a listener cached in the view's tag. That listener forwards the current position
 * and cart to onClickView.
 */
package com.alletra.kiinii.shopping.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.base.adapter.SgkRecycleAdapter;
import com.alletra.kiinii.common.model.Seller;
import com.alletra.kiinii.common.model.ShoppingCart;
import com.alletra.kiinii.shopping.view.ShoppingCartItem;

import java.util.List;

public class ShoppingCartAdapter extends SgkRecycleAdapter<ShoppingCart> {

    /**
     * Final and set only in the constructor, so every cart in this adapter gets the same
     * count-button setting.
     */
    private final boolean showCountButton;

    public ShoppingCartAdapter(Context context, RecyclerView recyclerView, List<ShoppingCart> datas, boolean showCountButton) {
        super(context, recyclerView, datas);
        this.showCountButton = showCountButton;
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(ViewGroup parent, int viewType) {
        SgkViewHolder sgkViewHolder = null;
        if (viewType == TYPE_ITEM) {
            ShoppingCartItem itemView = new ShoppingCartItem(getContext());
            sgkViewHolder = new SgkViewHolder(itemView);
        } else {
            sgkViewHolder = new SgkViewHolder(getFooterView());
        }
        return sgkViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == TYPE_ITEM) {
            ShoppingCart shoppingCart = getData(position);
            if (shoppingCart != null) {
                ShoppingCartItem itemView = ((ShoppingCartItem) holder.itemView);
                Seller seller = shoppingCart.getSeller();
                // Without a seller, the name and avatar are left untouched, so a recycled view may
                // still show the previous seller's.
                if (seller != null) {
                    itemView.setUserName(seller.getUsername());
                    itemView.loadAvatar(seller.getId(), seller.getAvatar());
                }
                itemView.setShowCountButton(showCountButton);
                itemView.setCheckedGoods(shoppingCart.getItems());
            }
            //单击事件触发
            SgkItemClickListener listener = (SgkItemClickListener) holder.itemView.getTag();
            // The listener is built once per view and kept as its tag. Each bind, including one
            // with a null cart, updates its pos and data.
            if (listener == null) {
                listener = new SgkItemClickListener<ShoppingCart>() {
                    @Override
                    public void clickView(View view, int type, int pos, ShoppingCart item) {
                        onClickView(view, type, pos, item);
                    }
                };
                ((ShoppingCartItem) holder.itemView).setOnClickEvent(listener);
                holder.itemView.setTag(listener);
            }
            listener.setPos(position);
            listener.setData(shoppingCart);
        }
    }
}
