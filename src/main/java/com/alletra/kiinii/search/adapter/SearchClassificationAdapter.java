/*
 * RecyclerView adapter for string titles, drawn as SearchResultTitleView rows with one row
 * highlighted. setSelectedPosition stores the chosen index and rebinds every row. onBindViewHolder
 * sets each row's text, forwards clicks to mSgkOnClickListener with the row's position and text,
 * and sets the clicked status only on the selected position.
 */
package com.alletra.kiinii.search.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.base.adapter.SgkRecycleAdapter;
import com.alletra.kiinii.search.view.SearchResultTitleView;

import java.util.List;

public class SearchClassificationAdapter extends SgkRecycleAdapter<String> {

    /**
     * Starts at 0, so the first row is highlighted until a position is set.
     */
    private int selectedPosition;

    public SearchClassificationAdapter(Context context, RecyclerView recyclerView, List<String> list) {
        super(context, recyclerView, list);
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // Rebinds all rows, because the row that was highlighted before must also be reset.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(ViewGroup parent, int viewType) {
        SearchResultTitleView resultTitleView = new SearchResultTitleView(getContext());
        return new TitleHolder(resultTitleView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        View viewHolderView = holder.itemView;
        if (null == viewHolderView) {
            return;
        }
        if (viewHolderView instanceof SearchResultTitleView) {
            SearchResultTitleView resultTitleView = (SearchResultTitleView) viewHolderView;
            resultTitleView.setText(getData(position));

            SgkItemClickListener itemClickListener = (SgkItemClickListener) holder.itemView.getTag();
            if (null == itemClickListener) {
                itemClickListener = new SgkItemClickListener<String>() {

                    @Override
                    public void clickView(View v, int type, int pos, String t) {
                        if (null != mSgkOnClickListener) {
                            mSgkOnClickListener.clickView(v, type, pos, t);
                        }
                    }
                };
                holder.itemView.setOnClickListener(itemClickListener);
            }
            // Data and position are refreshed on every bind, so a recycled view reports the row it
            // now shows.
            itemClickListener.setData(getData(position));
            itemClickListener.setPos(position);

            // Both states are set explicitly, because a recycled view may still show the clicked
            // state of its earlier row.
            if (position == selectedPosition) {
                ((SearchResultTitleView) holder.itemView).setOnClickedStatus(true);
            } else {
                ((SearchResultTitleView) holder.itemView).setOnClickedStatus(false);
            }
        }
    }

    /**
     * Minimal holder; the title view holds all row state.
     */
    private static class TitleHolder extends RecyclerView.ViewHolder {

        public TitleHolder(View itemView) {
            super(itemView);
        }
    }
}
