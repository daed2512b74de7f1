/*
 * Lists CommentUser entries with an avatar, a name, an optional intro and two action buttons. Rows
 * of type TYPE_ITEM inflate item_user, and other view types wrap the base adapter's empty view.
 * Each button keeps one ItemClickListener in its tag. The listener is created the first time a
 * holder is bound, and on every bind it is given the current position, user and an action code.
 */
package com.alletra.kiinii.common.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.ItemClickListener;
import com.alletra.kiinii.base.adapter.SgkRecycleAdapter;
import com.alletra.kiinii.common.api.ImageUrls;
import com.alletra.kiinii.common.model.CommentUser;
import com.alletra.kiinii.common.util.AccountUtil;
import com.alletra.kiinii.common.util.ImageLoader;
import com.alletra.kiinii.common.util.StringUtils;

import java.util.List;

public class CommentFavouriteUserAdapter extends SgkRecycleAdapter<CommentUser>
{
	public CommentFavouriteUserAdapter(Context context, RecyclerView recyclerView, List<CommentUser> items)
	{
		super(context, recyclerView, items);
	}

	@Override
	public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType)
	{
		if (viewType == TYPE_ITEM)
		{
			View itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_user, parent, false);
			return new UserViewHolder(itemView);
		}
		// Holders made from the empty view are skipped by onBindViewHolder, which binds only
		// TYPE_ITEM rows.
		return new UserViewHolder(getEmptyView());
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		if (getItemViewType(position) == TYPE_ITEM)
		{
			CommentUser user = getItem(position);
			ImageLoader.load(getContext(), ImageUrls.build(user.getId(), user.getAvatar(), AccountUtil.getToken()), ((UserViewHolder) holder).avatarView);

			((UserViewHolder) holder).nameText.setText(StringUtils.nonNull(user.getUsername()));
			// An empty intro is set to GONE so the row collapses. It is set back to VISIBLE
			// otherwise, because a recycled holder may have been hidden by an earlier bind.
			if (StringUtils.isNotEmpty(user.getIntro()))
			{
				((UserViewHolder) holder).introText.setVisibility(View.VISIBLE);
				((UserViewHolder) holder).introText.setText(user.getIntro());
			}
			else
			{
				((UserViewHolder) holder).introText.setVisibility(View.GONE);
			}

			// Holders are recycled, so the position and user must be reset on every bind.
			// Otherwise a click would act on whichever row the holder showed before.
			ItemClickListener convertListener = (ItemClickListener) ((UserViewHolder) holder).firstButton.getTag();
			if (convertListener == null)
			{
				convertListener = new FirstActionListener(this);
				((UserViewHolder) holder).firstButton.setTag(convertListener);
				((UserViewHolder) holder).firstButton.setOnClickListener(convertListener);
			}
			convertListener.setPosition(position);
			convertListener.setData(user);
			convertListener.setType(6);

			ItemClickListener deleteListener = (ItemClickListener) ((UserViewHolder) holder).secondButton.getTag();
			if (deleteListener == null)
			{
				deleteListener = new SecondActionListener(this);
				((UserViewHolder) holder).secondButton.setTag(deleteListener);
				((UserViewHolder) holder).secondButton.setOnClickListener(deleteListener);
			}
			deleteListener.setPosition(position);
			deleteListener.setData(user);
			deleteListener.setType(2);
		}
	}
}
