/*
 * Shows Publish goods in a RecyclerView with cover, title and price, padding each item by the
 * parity of its position. A tap opens the market screen for the publish's raw id. setPublishes
 * replaces the whole list.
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
import com.alletra.kiinii.common.model.Publish;
import com.alletra.kiinii.common.util.ActivityRouter;
import com.alletra.kiinii.common.util.CollectionUtils;
import com.alletra.kiinii.common.util.GlideUtils;
import com.alletra.kiinii.common.util.SessionManager;
import com.alletra.kiinii.common.util.StringUtils;
import com.alletra.kiinii.api.ImageApi;

import java.util.List;

public class MarketMainAdapter extends RecyclerView.Adapter<MarketMainAdapter.MarketViewHolder> {
    /**
     * Stays null until setPublishes is called; getItemCount returns 0 until then.
     */
    private List<Publish> publishes;
    /**
     * Used on every bind for resources, image loading and the session token.
     */
    private Context context;

    public MarketMainAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onBindViewHolder(MarketViewHolder holder, int position) {
        holder.bind(publishes.get(position));
        int divider = context.getResources().getDimensionPixelSize(R.dimen.market_goods_item_divider);

        // Even positions get half the divider on the left, odd positions half on the right. With a
        // divider of 20 px, position 0 gets padding 10, 20, 20, 0 and position 1 gets 20, 20, 10,
        // 0 (left, top, right, bottom).
        if (position % 2 == 0)
            holder.itemView.setPadding(divider / 2, divider, divider, 0);
        else
            holder.itemView.setPadding(divider, divider, divider / 2, 0);
    }

    class MarketViewHolder extends RecyclerView.ViewHolder {
        ImageView coverImage;
        TextView nameText;
        TextView priceText;

        public MarketViewHolder(View itemView) {
            super(itemView);
            coverImage = (ImageView) itemView.findViewById(R.id.img_market_goods);
            nameText = (TextView) itemView.findViewById(R.id.tv_market_goods_name);
            priceText = (TextView) itemView.findViewById(R.id.tv_market_goods_price);
        }

        void bind(final Publish publish) {
            // Uses the cover_photo key if it is not blank, else the first entry of photos. Either
            // key becomes a URL that includes the user token.
            if (StringUtils.isNotBlank(publish.getCover_photo())) {
                GlideUtils.loadCenterCrop(context, ImageApi.getPhotoUrlForKey(publish.getCover_photo(),
                        SessionManager.getUserToken(context)), coverImage);
            } else if (CollectionUtils.isNotEmptyList(publish.getPhotos())) {
                GlideUtils.loadCenterCrop(context, ImageApi.getPhotoUrlForKey(publish.getPhotos().get(0),
                        SessionManager.getUserToken(context)), coverImage);
            } else {
                // Clearing the image keeps a recycled view from showing the previous item's cover.
                coverImage.setImageDrawable(null);
            }

            nameText.setText(StringUtils.nullToEmpty(publish.getTitle()));
            priceText.setText(String.format(context.getString(R.string.common_rmb_price), publish.getPrice()));

            // A new listener is made on each bind and captures this publish, so a recycled view
            // opens the item it now shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityRouter.openMarketWithData(context, publish.getRaw_id());
                }
            });

        }
    }

    @Override
    public MarketViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_market_goods, parent, false);
        return new MarketViewHolder(view);
    }


    public void setPublishes(List<Publish> publishes) {
        this.publishes = publishes;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return publishes != null ? publishes.size() : 0;
    }
}
