/*
 * Recycler adapter for e-commerce community entries. It inflates a card for items of type 100,
 * wraps the base class header view for type 102, and binds the name, a blank subtitle and a
 * center-cropped photo. The first two positions get a top margin of one toolbar height so they
 * start below the toolbar. Clicks go through one listener kept in each item view's tag and are
 * forwarded with click type -1.
 */
package com.alletra.kiinii.discovery.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.base.adapter.SgkRecycleAdapter;
import com.alletra.kiinii.common.model.ECommunity;
import com.alletra.kiinii.common.util.GlideUtils;
import com.alletra.kiinii.common.util.LogUtils;
import com.alletra.kiinii.common.util.SessionManager;
import com.alletra.kiinii.common.util.StringUtils;
import com.alletra.kiinii.api.ImageApi;

import java.util.List;

/**
 * 电商社区适配器，用来展示电商社区
 */
public class ECommunityAdapter extends SgkRecycleAdapter<ECommunity> {

    public ECommunityAdapter(Context context, RecyclerView recyclerView, List<ECommunity> listItems) {
        super(context, recyclerView, listItems);
        // Item and header params share the same height from discovery_ecommunity_item_height; only
        // the header ones carry a top margin.
        itemLayoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                getContext().getResources().getDimensionPixelSize(R.dimen.discovery_ecommunity_item_height));
        headerLayoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                getContext().getResources().getDimensionPixelSize(R.dimen.discovery_ecommunity_item_height));
        headerLayoutParams.setMargins(0, getContext().getResources().getDimensionPixelSize(R.dimen.common_toolbar_height), 0, 0);
    }

    RecyclerView.LayoutParams itemLayoutParams;
    RecyclerView.LayoutParams headerLayoutParams;

    @Override
    public RecyclerView.ViewHolder getViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // Any view type other than 100 or 102 returns a null holder.
        if (viewType == 100) {
            View itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_discovery_ecommunity, parent, false);
            viewHolder = new ECommunityViewHolder(itemView);
        } else if (viewType == 102) {
            viewHolder = new ECommunityViewHolder(getHeaderView());
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header and other view types get no binding here.
        if (getItemViewType(position) == 100) {
            ECommunity data = getData(position);
            // Positions 0 and 1 both get the toolbar-height top margin; position 2 onward uses the
            // plain item params. These params objects are shared by every view that receives them.
            if (position == 0 || 1 == position) {
                holder.itemView.setLayoutParams(headerLayoutParams);
            } else {
                holder.itemView.setLayoutParams(itemLayoutParams);
            }
            ((ECommunityViewHolder) holder).titleView.setText(StringUtils.nullToEmpty(data.getName()));
            ((ECommunityViewHolder) holder).subtitleView.setText(StringUtils.nullToEmpty(""));
            // A blank photo clears the drawable so a recycled card does not keep the previous
            // entry's picture.
            if (StringUtils.isNotBlank(data.getPhoto())){
                GlideUtils.loadCenterCrop(getContext(), ImageApi.getPhotoUrlForKey(data.getPhoto(), SessionManager.getUserToken(getContext())),
                                        ((ECommunityViewHolder) holder).imageView);
            } else {
                ((ECommunityViewHolder) holder).imageView.setImageDrawable(null);
            }
            // The listener is created once per item view and stored in its tag; after that only
            // its position and data change on each bind.
            SgkItemClickListener<ECommunity> itemClickListener = (SgkItemClickListener) holder.itemView.getTag();
            if (itemClickListener == null) {
                itemClickListener = new SgkItemClickListener<ECommunity>() {
                    @Override
                    public void clickView(View v, int clickType, int pos, ECommunity data) {
                        LogUtils.debug("ECommunityAdapter", "click item " + pos);
                        if (mSgkOnClickListener != null) {
                            // The incoming click type is replaced with -1 before forwarding.
                            mSgkOnClickListener.clickView(v, -1, pos, data);
                        }
                    }
                };
                holder.itemView.setTag(itemClickListener);
                holder.itemView.setOnClickListener(itemClickListener);
            }

            itemClickListener.setPos(position);
            itemClickListener.setData(getData(position));
        }
    }

    /**
     * 电商社区列表的视图包装器
     */
    private static class ECommunityViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public TextView subtitleView;
        public ImageView imageView;

        /**
         * Child views are looked up once per holder; header holders run the same lookups on the
         * header view.
         */
        public ECommunityViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_discovery_item_title);
            subtitleView = (TextView) itemView.findViewById(R.id.tv_discovery_item_subtitle);
            imageView = (ImageView) itemView.findViewById(R.id.img_discovery_item_bg);
        }
    }
}
