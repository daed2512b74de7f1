/*
 * Supplies RecyclerView rows for a list of ECommunity items. Every row gets the same fixed height,
 * computed once from the screen size. Each bind fills in the item's name, a blank subtitle and its
 * photo. Each row view keeps one click listener in its tag, and every bind refreshes that
 * listener's position and item.
 */
package com.alletra.kiinii.tutorial.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.ItemClickListener;
import com.alletra.kiinii.base.adapter.SgkRecycleAdapter;
import com.alletra.kiinii.common.api.ImageUrls;
import com.alletra.kiinii.common.model.ECommunity;
import com.alletra.kiinii.common.util.AccountUtil;
import com.alletra.kiinii.common.util.ImageLoader;
import com.alletra.kiinii.common.util.ScreenUtil;
import com.alletra.kiinii.common.util.StringUtils;

import java.util.List;

public class TutorialCategoryAdapter extends SgkRecycleAdapter<ECommunity> {
    private RecyclerView.LayoutParams itemLayoutParams;

    public TutorialCategoryAdapter(Context context, RecyclerView recyclerView, List<ECommunity> items) {
        super(context, recyclerView, items);
        // three rows share two fifths of the screen height, less the vertical gaps
        itemLayoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                (ScreenUtil.getDisplayMetrics(getContext()).heightPixels / 5 * 2
                        - context.getResources().getDimensionPixelSize(R.dimen.gap_5) * 2) / 3);
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;

        // Only view type 100 inflates the tutorial row with the fixed height. Any other type wraps
        // a bare View in the same holder class.
        if (viewType == 100) {
            View convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_help_tutorial, parent, false);
            convertView.setLayoutParams(itemLayoutParams);
            viewHolder = new TutorialCategoryViewHolder(convertView);
        } else {
            viewHolder = new TutorialCategoryViewHolder(new View(getContext()));
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every field is rewritten on each bind, because a recycled holder still shows the
        // previous item's content.
        ECommunity result = getItem(position);
        ((TutorialCategoryViewHolder) holder).nameText.setText(StringUtils.toDisplayText(result.getName()));
        ((TutorialCategoryViewHolder) holder).subtitleText.setText(StringUtils.toDisplayText(""));
        // Clearing the drawable when there is no photo keeps a recycled row from showing the old
        // item's image.
        if (StringUtils.isNotEmpty(result.getPhoto())) {
            ImageLoader.load(getContext(), ImageUrls.build(result.getPhoto(), AccountUtil.getToken()), ((TutorialCategoryViewHolder) holder).photoImage);
        } else {
            ((TutorialCategoryViewHolder) holder).photoImage.setImageDrawable(null);
        }
        // The listener is created once per item view and stored in its tag, so a recycled view
        // reuses it instead of allocating a new one.
        ItemClickListener itemClickListener = (ItemClickListener) holder.itemView.getTag();
        if (itemClickListener == null) {
            itemClickListener = new TutorialItemClickListener(this);
            holder.itemView.setTag(itemClickListener);
            holder.itemView.setOnClickListener(itemClickListener);
        }
        // Refreshing position and data on every bind keeps a reused listener pointing at the item
        // now shown.
        itemClickListener.setPosition(position);
        itemClickListener.setData(getItem(position));
    }
}
