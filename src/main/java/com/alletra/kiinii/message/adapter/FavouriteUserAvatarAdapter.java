/*
 * Recycler adapter that shows only avatars: each row is an oval RoundedImageView built in code and
 * sized on both sides to the common_more_small_avatar_diameter dimension. Binding loads the user's
 * avatar URL into it center-cropped. Every view type gets the same image holder, and
 * onBindViewHolder treats each position as a user.
 */
package com.alletra.kiinii.message.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkRecycleAdapter;
import com.alletra.kiinii.common.model.CommentUser;
import com.alletra.kiinii.common.util.GlideUtils;
import com.alletra.kiinii.api.ImageApi;

import java.util.List;

public class FavouriteUserAvatarAdapter extends SgkRecycleAdapter<CommentUser> {
	public FavouriteUserAvatarAdapter(Context context, RecyclerView recyclerView, List<CommentUser> commentUserList) {
		super(context, recyclerView, commentUserList);
	}

	@Override
	public RecyclerView.ViewHolder getViewHolder(ViewGroup parent, int viewType) {
		// getDimensionPixelSize turns the dimension resource into whole pixels for the square
		// layout params.
		int dimension = getContext().getResources().getDimensionPixelSize(R.dimen.common_more_small_avatar_diameter);
		RoundedImageView imageView = new RoundedImageView(getContext());
		imageView.setOval(true);
		imageView.setLayoutParams(new RecyclerView.LayoutParams(dimension, dimension));
		return new AvatarViewHolder(imageView);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		final CommentUser commentUser = getData(position);
		ImageView imageView = (ImageView) holder.itemView;
		// The id is turned into a String before the avatar URL is built.
		GlideUtils.loadCenterCrop(getContext(), ImageApi.getAvatarUrl(String.valueOf(commentUser.getId()), commentUser.getAvatar()), imageView);
	}

	/**
	 * The holder adds no fields; the bound ImageView is read back through itemView.
	 */
	private static class AvatarViewHolder extends RecyclerView.ViewHolder {
		public AvatarViewHolder(View itemView) {
			super(itemView);
		}
	}
}
