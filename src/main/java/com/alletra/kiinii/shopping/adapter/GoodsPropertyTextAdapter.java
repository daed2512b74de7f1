/*
 * Shows property values as fixed-width text chips, each a fifth of the screen width. The chip at
 * selectedPosition is highlighted, and clicks are passed with their position to the base adapter's
 * onClickView.
 */
package com.alletra.kiinii.shopping.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.base.adapter.SgkRecycleAdapter;
import com.alletra.kiinii.common.util.ScreenUtils;
import com.alletra.kiinii.common.util.StringUtils;

import java.util.List;

public class GoodsPropertyTextAdapter extends SgkRecycleAdapter<String> {

    /**
     * selectedPosition starts at -1, which matches no row, so nothing is highlighted until a
     * position is set.
     */
    private int itemWidth,selectedPosition = -1;

    public GoodsPropertyTextAdapter(Context context, RecyclerView recyclerView, List<String> list) {
        super(context, recyclerView, list);
        // The width is computed once from the display. A 1080px-wide screen gives 216px chips,
        // with the remainder of the integer division dropped.
        itemWidth = ScreenUtils.getDisplayMetrics(context).widthPixels/5;
    }

    public void setSelectedPosition(int selectedPosition) {
        // Only the field changes; rows already on screen show the new highlight once they are
        // bound again.
        this.selectedPosition = selectedPosition;
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Only item rows get a holder; other view types return null.
        if(viewType == TYPE_ITEM){
            View v = View.inflate(getContext(), R.layout.item_shopping_goods_property_item, null);
            RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(itemWidth,ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0,getContext().getResources().getDimensionPixelSize(R.dimen.common_margin_screen_edge),0,0);
            v.setLayoutParams(lp);
            holder = new PropertyViewHolder(v);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(getItemViewType(position) == TYPE_ITEM){
            String propertyText = getData(position);
            PropertyViewHolder propertyViewHolder = (PropertyViewHolder) holder;
            propertyViewHolder.propertyText.setText(StringUtils.nullToEmpty(propertyText));

            // Both branches set the background, so a recycled chip never keeps the highlight of
            // the row it showed before.
            if(position == selectedPosition){
                propertyViewHolder.propertyText.setBackgroundResource(R.drawable.bg_shopping_checked_goods_property_text);

            }else{
                propertyViewHolder.propertyText.setBackgroundResource(R.drawable.bg_shopping_check_goods_property_text);

            }

            // The listener is created once per chip and kept in its tag; only the position is
            // updated on each bind.
            SgkItemClickListener listener = (SgkItemClickListener)holder.itemView.getTag();
            if(listener == null){
                listener = new SgkItemClickListener<String>(){
                    @Override
                    public void clickView(View content, int type, int pos, String data) {
                        onClickView(content,type,pos,data);
                    }
                };

                holder.itemView.setTag(listener);
                holder.itemView.setOnClickListener(listener);
            }
            listener.setPos(position);

        }
    }

    private static class PropertyViewHolder extends RecyclerView.ViewHolder{

        public TextView propertyText;

        public PropertyViewHolder(View itemView) {
            super(itemView);
            propertyText = (TextView)itemView.findViewById(R.id.tv_property);
        }
    }
}
