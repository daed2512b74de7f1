/*
 * Shows the user of each Comment as a round avatar in a RecyclerView. Each row is a single oval
 * RoundedImageView built in code and sized by common_small_icon_large. Binding loads an image URL
 * built from the user id, the avatar and the current account token.
 */
package com.alletra.kiinii.common.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkRecycleAdapter;
import com.alletra.kiinii.common.api.ImageUrls;
import com.alletra.kiinii.common.model.Comment;
import com.alletra.kiinii.common.util.AccountUtil;
import com.alletra.kiinii.common.util.ImageLoader;

import java.util.List;

public class CommenUserAdapter extends SgkRecycleAdapter<Comment>
{
	@Override
	public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType)
	{
		RoundedImageView imageView = new RoundedImageView(getContext());
		imageView.setOval(true);
		int size = getContext().getResources().getDimensionPixelSize(R.dimen.common_small_icon_large);
		RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
		imageView.setLayoutParams(params);
		// The image view is the whole item view, so binding casts itemView directly instead of
		// looking up a child view.
		return new ImageViewHolder(imageView);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		Comment comment = getItem(position);
		ImageLoader.load(getContext(), ImageUrls.build(String.valueOf(comment.getUser_id()), comment.getAvatar(), AccountUtil.getToken()), ((ImageView) ((ImageViewHolder) holder).itemView));
	}

	public CommenUserAdapter(Context context, RecyclerView recyclerView, List<Comment> items)
	{
		super(context, recyclerView, items);
	}
}
