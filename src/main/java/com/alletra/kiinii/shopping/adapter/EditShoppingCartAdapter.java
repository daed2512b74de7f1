/*
 * Shows each seller's cart as a ShoppingCartItem view in deletion mode, with the count buttons
 * shown or hidden by a flag fixed at construction. Clicks inside an item are relayed to the
 * adapter's mSgkOnClickListener.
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

public class EditShoppingCartAdapter extends SgkRecycleAdapter<ShoppingCart>{
    private final boolean showCountButton;
    public EditShoppingCartAdapter(Context context, RecyclerView recyclerView, List<ShoppingCart> list, boolean showCountButton) {
        super(context, recyclerView, list);
        this.showCountButton = showCountButton;
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than item gets the footer view.
        return viewType == TYPE_ITEM?new SgkViewHolder(new ShoppingCartItem(getContext())):new SgkViewHolder(getFooterView());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(getItemViewType(position) == TYPE_ITEM){
            ShoppingCart shoppingCart = getData(position);

            if(shoppingCart != null){
                ShoppingCartItem shoppingCartItem = (ShoppingCartItem) holder.itemView;
                Seller seller = shoppingCart.getSeller();
                // A cart without a seller keeps whatever name and avatar the recycled view last
                // showed.
                if(seller != null){
                    shoppingCartItem.setUserName(seller.getUsername());
                    shoppingCartItem.loadAvatar(seller.getId(),seller.getAvatar());
                }
                shoppingCartItem.setShowCountButton(showCountButton);
                shoppingCartItem.setDeletedMode(true);
                shoppingCartItem.setCheckedGoods(shoppingCart.getItems());
            }

            // One click listener is created per item view and stored in its tag, so it is attached
            // only once. Position and data are refreshed on every bind, so a click reports the row
            // currently shown. mSgkOnClickListener is checked at click time, so it can be set
            // after binding.
            SgkItemClickListener listener = (SgkItemClickListener)holder.itemView.getTag();
            if(listener == null){
                listener = new SgkItemClickListener<ShoppingCart>() {
                    @Override
                    public void clickView(View content, int type, int pos, ShoppingCart data) {
                        if(mSgkOnClickListener != null){
                            mSgkOnClickListener.clickView(content,type,pos,data);
                        }
                    }
                };

                ((ShoppingCartItem)holder.itemView).setOnClickEvent(listener);
                holder.itemView.setTag(listener);
            }

            listener.setPos(position);
            listener.setData(shoppingCart);
        }
    }
}
