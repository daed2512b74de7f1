/*
 * Lays out a row of text tabs, one per string, each a TextIndicatorView whose width is the screen
 * width divided by the number of entries. Binding marks the tab at the base adapter's click
 * position as selected and the rest as not, sets the text, and forwards taps through a listener
 * cached in the tag to mSgkOnClickListener when one is set.
 */
package com.alletra.kiinii.common.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.base.adapter.SgkRecycleAdapter;
import com.alletra.kiinii.common.util.ScreenUtils;
import com.alletra.kiinii.common.view.indicator.TextIndicatorView;
import com.alletra.kiinii.view.callback.ClickableText;

import java.util.List;

public class TextIndicatorAdapter extends SgkRecycleAdapter<String> {
    /**
     * 0, as left by the three-argument constructor, keeps the view's own text size.
     */
    private int textSize;

    public TextIndicatorAdapter(Context context, RecyclerView afterView, List<String> data, int textSize) {
        super(context, afterView, data);
        this.textSize = textSize;
    }

    public TextIndicatorAdapter(Context context, RecyclerView afterView, List<String> data) {
        super(context, afterView, data);
    }

    /**
     * Computed on the first bind and then reused, so it is not recomputed if the number of entries
     * changes later; a 1080 px wide screen with 4 entries gives 270 px per tab.
     */
    private int tabWidth;

    @Override
    public RecyclerView.ViewHolder getViewHolder(ViewGroup parent, int viewType) {
        TextIndicatorView indicatorView = new TextIndicatorView(getContext());
        if (textSize > 0) {
            indicatorView.setTextSize(textSize);
        }
        return new IndicatorViewHolder(indicatorView);
    }

    /**
     * 绑定数据
     * @param holder 当前的holder
     * @param position 当前的postion
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        View itemView = holder.itemView;
        if (itemView != null && itemView instanceof ClickableText) {

            if(tabWidth == 0){
                tabWidth = ScreenUtils.getDisplayMetrics(getContext()).widthPixels/getDataCount();
            }
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            // A view with no layout params yet keeps its own width for this bind.
            if(lp != null){
                lp.width = tabWidth;
                holder.itemView.setLayoutParams(lp);
            }
            // The selected state is set both ways since a recycled tab may still carry an earlier
            // state.
            if (position == getClickPosition()) {
                ((ClickableText) holder.itemView).setClickStatus(true);
            } else {
                ((ClickableText) holder.itemView).setClickStatus(false);
            }

            ((ClickableText) holder.itemView).setText(getData(position));
            SgkItemClickListener tag = (SgkItemClickListener) holder.itemView.getTag();
            if (tag == null) {
                tag = new SgkItemClickListener<String>() {

                    @Override
                    public void clickView(View v, int type, int pos, String data) {
                        if (mSgkOnClickListener != null) {
                            mSgkOnClickListener.clickView(v, type, pos, data);
                        }
                    }
                };
                holder.itemView.setOnClickListener(tag);
                holder.itemView.setTag(tag);
            }
            // No type is set here; only data and position are refreshed on each bind.
            tag.setData(getData(position));
            tag.setPos(position);
        }
    }

    private class IndicatorViewHolder extends RecyclerView.ViewHolder {

        public IndicatorViewHolder(View itemView) {
            super(itemView);
        }
    }

}
