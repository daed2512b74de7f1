/*
 * Adapter for a list or grid of Photo images. Each cell is a plain ImageView, reused when
 * possible, that loads the photo by its suid with the user token. A tap opens the photo viewer on
 * the whole list at the tapped position, passing the post's id, share title and share cover.
 */
package com.alletra.kiinii.market.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.alletra.kiinii.base.adapter.SgkBaseAdapter;
import com.alletra.kiinii.common.model.Photo;
import com.alletra.kiinii.common.model.PostDetail;
import com.alletra.kiinii.common.util.ActivityRouter;
import com.alletra.kiinii.common.util.GlideUtils;
import com.alletra.kiinii.common.util.SessionManager;
import com.alletra.kiinii.api.ImageApi;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("ResourceType")
public class PhotoGridAdapter extends SgkBaseAdapter<Photo> {

    private PostDetail.Post post;

    public PhotoGridAdapter(Context context, List<Photo> photos) {
        super(context, photos);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        // New views keep the image's aspect ratio through adjusted bounds. A reused view is cast
        // to ImageView, so convertView must come from this adapter.
        if (convertView == null) {
            imageView = new ImageView(getContext());
            imageView.setAdjustViewBounds(true);
            convertView = imageView;
        } else{
            imageView = (ImageView) convertView;
        }
       // The listener is replaced on every call so that it captures the current position. setPost
       // must be called before any tap, and getDataList must return an ArrayList for the cast to
       // work.
       imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityRouter.openPhotoViewerWithPhotos(v.getContext(), (ArrayList<Photo>) PhotoGridAdapter.this.getDataList(), position, "creation", post.getId(), post.getShareTitle(), post.getShareCover());
            }
        });
        Photo photo = getItemAt(position);
        GlideUtils.loadAdjusted(getContext(), ImageApi.getPhotoUrlForKey(photo.getSuid(),
                SessionManager.getUserToken(getContext())), imageView, AbsListView.LayoutParams.class);
        return convertView;
    }

    public void setPost(PostDetail.Post post) {
        this.post = post;
    }
}
