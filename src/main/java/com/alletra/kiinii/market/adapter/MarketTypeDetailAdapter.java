/*
 * Shows the same goods rows as MarketMainAdapter, built on SgkRecycleAdapter with its
 * getHeaderView and getFooterView. getViewHolder wraps the right view for each view type.
 * onBindViewHolder fills goods rows only, and taps go to mSgkOnClickListener with the position and
 * the Publish.
 */
package com.alletra.kiinii.market.adapter;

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
import com.alletra.kiinii.common.model.Publish;
import com.alletra.kiinii.common.util.CollectionUtils;
import com.alletra.kiinii.common.util.GlideUtils;
import com.alletra.kiinii.common.util.SessionManager;
import com.alletra.kiinii.common.util.StringUtils;
import com.alletra.kiinii.api.ImageApi;

import java.util.List;

public class MarketTypeDetailAdapter extends SgkRecycleAdapter<Publish> {

    public MarketTypeDetailAdapter(Context context, RecyclerView recyclerView, List<Publish> data) {
        super(context, recyclerView, data);
    }


    @Override
    public RecyclerView.ViewHolder getViewHolder(ViewGroup parent, int
            viewType) {
        RecyclerView.ViewHolder holder;
        // View type 100 inflates item_market_goods, 101 wraps the footer view, and any other type
        // wraps the header view. All of them use MarketTypeDetailViewHolder, but onBindViewHolder
        // fills only type 100.
        if (viewType == 100) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_market_goods, parent, false);
            holder = new MarketTypeDetailViewHolder(view);
        } else if (viewType == 101) {
            holder = new MarketTypeDetailViewHolder(getFooterView());
        } else {
            holder = new MarketTypeDetailViewHolder(getHeaderView());
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header and footer rows are skipped, so getData is called only for goods rows.
        if (100 == getItemViewType(position)) {
            final Publish data = getData(position);
            // The cover is a non-blank cover_photo first, then the first of photos. Otherwise the
            // image is cleared, so a recycled row does not keep an old cover.
            if (StringUtils.isNotBlank(data.getCover_photo())) {
                GlideUtils.loadCenterCrop(getContext(), ImageApi.getPhotoUrlForKey(data.getCover_photo(),
                        SessionManager.getUserToken(getContext())), ((MarketTypeDetailViewHolder) holder).coverImage);
            } else if (CollectionUtils.isNotEmptyList(data.getPhotos())) {
                GlideUtils.loadCenterCrop(getContext(), ImageApi.getPhotoUrlForKey(data.getPhotos().get(0),
                        SessionManager.getUserToken(getContext())), ((MarketTypeDetailViewHolder) holder).coverImage);
            } else {
                ((MarketTypeDetailViewHolder) holder).coverImage.setImageDrawable(null);
            }

            ((MarketTypeDetailViewHolder) holder).nameText.setText(StringUtils.nullToEmpty(data.getTitle()));
            ((MarketTypeDetailViewHolder) holder).priceText.setText(String.format(
                    getContext().getString(R.string.common_rmb_price), data.getPrice()));

            // One listener is kept in each row's tag and reused across binds, so rows never stack
            // listeners. Position and data are reset on every bind, so a recycled row reports its
            // current item.
            SgkItemClickListener<Publish> clickListener = (SgkItemClickListener) holder.itemView.getTag();
            if (clickListener == null) {
                clickListener = new SgkItemClickListener<Publish>() {

                    @Override
                    public void clickView(View v, int pos, int type, Publish data) {
                        // Read at click time; while no listener is set, taps do nothing.
                        if (mSgkOnClickListener != null) {
                            mSgkOnClickListener.clickView(v, pos, type, data);
                        }
                    }
                };
                holder.itemView.setOnClickListener(clickListener);
                holder.itemView.setTag(clickListener);
            }
            clickListener.setPos(position);
            clickListener.setData(data);
        }
    }

    /**
     * Used for goods, header and footer rows alike; each of its three fields is looked up by id in
     * the view it wraps.
     */
    private static class MarketTypeDetailViewHolder extends RecyclerView.ViewHolder {
        ImageView coverImage;
        TextView nameText;
        TextView priceText;

        public MarketTypeDetailViewHolder(View itemView) {
            super(itemView);
            coverImage = (ImageView) itemView.findViewById(R.id.img_market_goods);
            nameText = (TextView) itemView.findViewById(R.id.tv_market_goods_name);
            priceText = (TextView) itemView.findViewById(R.id.tv_market_goods_price);
        }
    }
}
