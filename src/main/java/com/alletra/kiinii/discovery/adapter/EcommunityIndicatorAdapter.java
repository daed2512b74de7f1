/*
 * Recycler adapter for a row of text indicators. Each string becomes an ECommunityIndicatorView,
 * and the one at the base class's click position is drawn as selected. Taps are forwarded with
 * their click type unchanged.
 */
package com.alletra.kiinii.discovery.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.base.adapter.SgkRecycleAdapter;
import com.alletra.kiinii.discovery.view.ECommunityIndicatorView;
import com.alletra.kiinii.view.callback.ClickableText;

import java.util.List;

public class EcommunityIndicatorAdapter extends SgkRecycleAdapter<String> {

    public EcommunityIndicatorAdapter(Context context, RecyclerView recyclerView, List<String> listItems) {
        super(context, recyclerView, listItems);
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(ViewGroup parent, int viewType) {
        View itemView = new ECommunityIndicatorView(getContext());
        return new IndicatorViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        View itemView = holder.itemView;
        // Binding stops early unless the item view implements ClickableText, so no text or
        // listener is set for other views.
        if (itemView == null || !(itemView instanceof ClickableText)) {
            return;
        }
        // Selection state is written for every position, not only the clicked one, so recycled
        // views drop a stale highlight.
        if (position == getClickPosition()) {
            ((ClickableText) holder.itemView).setClickStatus(true);
        } else {
            ((ClickableText) holder.itemView).setClickStatus(false);
        }
        ((ClickableText) holder.itemView).setText(getData(position));
        // One listener per item view is kept in its tag; later binds only update its data and
        // position.
        SgkItemClickListener<String> itemClickListener = (SgkItemClickListener) holder.itemView.getTag();
        if (itemClickListener == null) {
            itemClickListener = new SgkItemClickListener<String>() {
                @Override
                public void clickView(View v, int clickType, int pos, String data) {
                    if (mSgkOnClickListener != null) {
                        // Unlike the other discovery adapters, the click type passes through as
                        // received.
                        mSgkOnClickListener.clickView(v, clickType, pos, data);
                    }
                }
            };
            holder.itemView.setOnClickListener(itemClickListener);
            holder.itemView.setTag(itemClickListener);
        }

        itemClickListener.setData(getData(position));
        itemClickListener.setPos(position);
    }

    /**
     * 指示器的视图包装器
     */
    private class IndicatorViewHolder extends RecyclerView.ViewHolder {

        public IndicatorViewHolder(View itemView) {
            super(itemView);
        }
    }
}
