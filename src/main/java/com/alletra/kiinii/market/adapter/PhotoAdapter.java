/*
 * Turns a list of Photo items into image views for a list-style container. Each picture is loaded
 * through GlideUtils from a URL built from the photo's suid and the session's user token. Tapping
 * an image opens the photo viewer with the whole data list and the tapped position.
 */
package com.alletra.kiinii.market.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.alletra.kiinii.base.adapter.SgkBaseAdapter;
import com.alletra.kiinii.api.ImageApi;
import com.alletra.kiinii.common.model.Photo;
import com.alletra.kiinii.common.util.ActivityRouter;
import com.alletra.kiinii.common.util.GlideUtils;
import com.alletra.kiinii.common.util.SessionManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 照片墙的适配器
 *
 */
public class PhotoAdapter extends SgkBaseAdapter<Photo> {

	public PhotoAdapter(Context context, List<Photo> items) {
		super(context, items);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		// A recycled view is reused as an ImageView. Otherwise a new one is created with adjusted
		// bounds so its size follows the image's aspect ratio.
		if (convertView == null) {
			imageView = new ImageView(getContext());
			imageView.setAdjustViewBounds(true);
			convertView = imageView;
		} else {
			imageView = (ImageView) convertView;
		}
		// The listener is set again on every call so that a recycled view opens its current
		// position rather than the one it showed before.
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityRouter.openPhotoViewerWithPhotos(v.getContext(), (ArrayList<Photo>) getDataList(), position, null, null, null, null);
			}
		});
		final Photo photo = getItemAt(position);
		GlideUtils.loadAdjusted(getContext(), ImageApi.getPhotoUrlForKey(photo.getSuid(), SessionManager.getUserToken(getContext())), imageView, AbsListView.LayoutParams.class);

		return convertView;
	}
}
