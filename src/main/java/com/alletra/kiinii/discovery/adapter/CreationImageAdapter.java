/*
 * Recycler adapter that shows each string key as a square, center-cropped photo a third of the
 * screen wide. The image URL is built from the key and the session user token.
 */
package com.alletra.kiinii.discovery.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alletra.kiinii.base.adapter.SgkRecycleAdapter;
import com.alletra.kiinii.common.util.GlideUtils;
import com.alletra.kiinii.common.util.ScreenUtils;
import com.alletra.kiinii.common.util.SessionManager;
import com.alletra.kiinii.api.ImageApi;

import java.util.List;

/**
 * Creation Image付配器：
 */

public class CreationImageAdapter extends SgkRecycleAdapter<String> {

    public CreationImageAdapter(Context context, RecyclerView recyclerView, List<String> listItems) {
        super(context, recyclerView, listItems);

        // Integer division by three: on a 1080 px wide screen each cell is 360 px square.
        int width = ScreenUtils.getDisplayMetrics(getContext()).widthPixels / 3;
        // One layout params object is built here and shared by every item view.
        layoutParams = new RelativeLayout.LayoutParams(width, width);
    }

    private RelativeLayout.LayoutParams layoutParams;

    @Override
    public RecyclerView.ViewHolder getViewHolder(ViewGroup parent, int viewType) {
        // The ImageView itself is the item view, so binding casts itemView back to it.
        ImageView imageView = new ImageView(getContext());
        imageView.setLayoutParams(layoutParams);
        return new ImageViewHolder(imageView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ImageView imageView = (ImageView) holder.itemView;
        String imagePath = getData(position);
        // Each bind requests the image again, so a recycled view gets the current position's
        // photo.
        GlideUtils.loadCenterCrop(getContext(),
                        ImageApi.getPhotoUrlForKey(imagePath, SessionManager.getUserToken(getContext())),
                        imageView);
    }

    private static class ImageViewHolder extends RecyclerView.ViewHolder {

        public ImageViewHolder(View itemView) {
            super(itemView);
        }
    }
}
