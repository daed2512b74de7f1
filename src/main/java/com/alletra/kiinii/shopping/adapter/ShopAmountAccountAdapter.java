/*
 * Shows ShopAmountAccount records in a RecyclerView, one AmountAccountItem row per record plus a
 * footer row of the base adapter's footer type. getViewHolder builds the row or footer holder from
 * the view type. onBindViewHolder then gives the record to the row and wires a click listener that
 * sends taps to the adapter's onClickView along with the row's position and record.
 */
package com.alletra.kiinii.shopping.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.alletra.kiinii.base.adapter.SgkRecycleAdapter;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.common.model.ShopAmountAccount;
import com.alletra.kiinii.shopping.view.AmountAccountItem;

import java.util.List;

/**记录列表适配器
 */

public class ShopAmountAccountAdapter extends SgkRecycleAdapter<ShopAmountAccount> {


    public ShopAmountAccountAdapter(Context context, RecyclerView recyclerView, List<ShopAmountAccount> datas) {
        super(context, recyclerView, datas);
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than item or footer gets a null holder.
        SgkViewHolder holder = null;
        if (viewType==TYPE_ITEM) {
            int itemWidth = ViewGroup.LayoutParams.MATCH_PARENT;
            int itemHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(itemWidth, itemHeight);
            // The row is built in code, not inflated. The layout params make it fill the list
            // width and wrap its content height.
            AmountAccountItem amountAccountItem = new AmountAccountItem(getContext());
            amountAccountItem.setLayoutParams(params);
            holder = new SgkViewHolder(amountAccountItem);
        } else if (viewType==TYPE_FOOTER){
            holder = new SgkViewHolder(getFooterView());
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position)==TYPE_ITEM){
            ShopAmountAccount data = getData(position);
            // A null record is skipped, so the recycled row keeps whatever it showed before.
            if (data!=null){
                if (holder.itemView instanceof AmountAccountItem){
                    ((AmountAccountItem) holder.itemView).setData(data);
                    // The listener is stored in the row's tag. It is created once per row view and
                    // reused when the holder is recycled.
                    SgkItemClickListener itemClickListener = (SgkItemClickListener) holder.itemView.getTag();
                    if (itemClickListener==null){
                        itemClickListener = new SgkItemClickListener<ShopAmountAccount>() {
                            @Override
                            public void clickView(View v, int type, int posit, ShopAmountAccount data) {
                                ShopAmountAccountAdapter.this.onClickView(v,type,posit,data);
                            }
                        };
                        holder.itemView.setTag(itemClickListener);
                        holder.itemView.setOnClickListener(itemClickListener);
                    }
                    // Position and record are reset on every bind because a recycled row may now
                    // stand for a different record.
                    itemClickListener.setPos(position);
                    itemClickListener.setData(data);
                }
            }
        }
    }

}
