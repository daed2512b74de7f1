/*
 * Shows images in a row, each a center-cropped ImageView sized by the caller, with footer and
 * header views taken from the base adapter. Binding builds each entry's URL through ImageApi with
 * the user token and loads it with Glide.
 */
package com.alletra.kiinii.common.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alletra.kiinii.base.adapter.SgkRecycleAdapter;
import com.alletra.kiinii.common.util.GlideUtils;
import com.alletra.kiinii.common.util.SessionManager;
import com.alletra.kiinii.api.ImageApi;

import java.util.List;

public class HorizontalImageAdapter extends SgkRecycleAdapter<String> {

    /**
     * Both sizes are read only when a content holder is created, so setItemWidth and setItemHeight
     * must be called before the list is laid out; left unset they stay 0 and the cells have no
     * size.
     */
    private int itemHeight;
    private int itemWidth;

    public HorizontalImageAdapter(Context context, RecyclerView afterView, List<String> data) {
        super(context, afterView, data);

    }

    public void setItemHeight(int itemOwnHeight) {
        this.itemHeight = itemOwnHeight;
    }

    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(ViewGroup parent, int viewType) {


        ImageViewHolder holder = null;

        // Any view type other than TYPE_ITEM and TYPE_FOOTER gets the header view.
        switch (viewType) {
            // content item
            case TYPE_ITEM:
                RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(itemWidth, itemHeight);

                ImageView imageView = new ImageView(getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setLayoutParams(layoutParams);
                holder = new ImageViewHolder(imageView);
                break;

            // footer
            case TYPE_FOOTER:
                holder = new ImageViewHolder(getFooterView());
                break;

            default:
                holder = new ImageViewHolder(getHeaderView());
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        int viewType = getItemViewType(position);
        // Only content items are bound; footer and header views are shown as the base adapter
        // supplies them.
        switch (viewType) {
            case TYPE_ITEM:
                final ImageView img = (ImageView) holder.itemView;
                final String photoUrl = getData(position);
                // The user token is read from SessionManager at every bind and passed to ImageApi
                // with the entry.
                final String photoUrlForKey = ImageApi.getPhotoUrlForKey(photoUrl, SessionManager.getUserToken(getContext()));
                GlideUtils.loadCenterCrop(getContext(), photoUrlForKey, img);
                break;
        }
    }

    private static class ImageViewHolder extends RecyclerView.ViewHolder {

        public ImageViewHolder(View itemView) {
            super(itemView);
        }
    }

}
