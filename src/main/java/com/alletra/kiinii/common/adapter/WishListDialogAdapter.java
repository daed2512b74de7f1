/*
 * Lists Publish records as WishListItem rows showing cover, title, item count and comment count,
 * with the base adapter's footer view for other view types. Cover URLs are built by ImageApi from
 * the record's cover key and the user token, and row taps go through a listener cached in the
 * row's tag to the base adapter's onClickView.
 */
package com.alletra.kiinii.common.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.base.adapter.SgkRecycleAdapter;
import com.alletra.kiinii.common.model.Publish;
import com.alletra.kiinii.common.util.SessionManager;
import com.alletra.kiinii.api.ImageApi;
import com.alletra.kiinii.personal.view.WishListItem;

import java.util.List;

public class WishListDialogAdapter extends SgkRecycleAdapter<Publish> {

    public WishListDialogAdapter(Context context, RecyclerView afterView, List<Publish> data) {
        super(context, afterView, data);
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(ViewGroup parent, int viewType) {
        SgkViewHolder holder = null;

        switch (viewType) {
            // content item
            case TYPE_ITEM:
                WishListItem view = new WishListItem(getContext());
                holder = new SgkViewHolder(view);
                break;

            // Every view type except TYPE_ITEM, a header type included, gets the footer view.
            default:
                holder = new SgkViewHolder(getFooterView());
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        int viewType = getItemViewType(position);
        // Only content rows are bound; the footer is shown as supplied.
        switch (viewType) {
            case TYPE_ITEM:
                // The cover URL is rebuilt with the current user token from SessionManager on
                // every bind.
                Publish publish = getData(position);
                ((WishListItem) holder.itemView).setCover(ImageApi.getPhotoUrlForKey(publish.getCover_photo(),
                        SessionManager.getUserToken(getContext())));
                ((WishListItem) holder.itemView).setItemName(publish.getTitle());
                ((WishListItem) holder.itemView).setItemCount(publish.getItem_count());
                ((WishListItem) holder.itemView).setCommentCount(publish.getComments_number());

                // Created once per row view and kept as its tag; position and record are refreshed
                // each bind and no type is set.
                SgkItemClickListener itemClickListener =
                        (SgkItemClickListener) holder.itemView.getTag();
                if (itemClickListener == null) {
                    itemClickListener = new SgkItemClickListener<Publish>() {
                        @Override
                        public void clickView(View v, int type, int pos, Publish data) {
                            onClickView(v, type, pos, data);
                        }
                    };
                    holder.itemView.setTag(itemClickListener);
                    holder.itemView.setOnClickListener(itemClickListener);
                }
                itemClickListener.setPos(position);
                itemClickListener.setData(publish);

                break;
        }


    }
}
