/*
 * Recycler adapter for a list of users: type 100 rows show a CommentUser's avatar, name, optional
 * intro and a follow button styled by follow state. Every other type gets a holder over the base
 * class's footer view. The chat icon and the follow button each carry one click listener kept in
 * the view's tag. It is created on first bind and then updated with position, user and an action
 * type before forwarding to the adapter's onClickView.
 */
package com.alletra.kiinii.message.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.base.adapter.SgkRecycleAdapter;
import com.alletra.kiinii.common.model.CommentUser;
import com.alletra.kiinii.common.util.GlideUtils;
import com.alletra.kiinii.common.util.StringUtils;
import com.alletra.kiinii.api.ImageApi;

import java.util.List;

public class FavouriteUserAdapter extends SgkRecycleAdapter<CommentUser> {
	public FavouriteUserAdapter(Context context, RecyclerView recyclerView, List<CommentUser> commentUserList) {
		super(context, recyclerView, commentUserList);
	}

	@Override
	public RecyclerView.ViewHolder getViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder holder = null;
		if (viewType == 100) {
			View view = LayoutInflater.from(getContext()).inflate(R.layout.item_common_comment_favourite_user, parent, false);
			holder = new UserViewHolder(view);
		} else {
			// Footer holders reuse UserViewHolder, so its view lookups run against the footer
			// view.
			holder = new UserViewHolder(getFooterView());
		}
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		if (getItemViewType(position) == 100) {
			final CommentUser commentUser = getData(position);
			GlideUtils.loadCenterCrop(getContext(), ImageApi.getAvatarUrl(commentUser.getId(), commentUser.getAvatar()), ((UserViewHolder) holder).avatar);
			((UserViewHolder) holder).userName.setText(StringUtils.nullToEmpty(commentUser.getUsername()));
			// A blank intro hides the signature with GONE; otherwise a recycled row would keep an
			// old intro visible.
			if (StringUtils.isNotBlank(commentUser.getIntro())) {
				((UserViewHolder) holder).signature.setVisibility(View.VISIBLE);
				((UserViewHolder) holder).signature.setText(commentUser.getIntro());
			} else {
				((UserViewHolder) holder).signature.setVisibility(View.GONE);
			}
			// Text, color and background are all set in both branches, so a recycled row that
			// changes follow state keeps no leftover styling.
			if (commentUser.isFollowed() == true) {
				((UserViewHolder) holder).followBtn.setTextColor(mContext.getResources().getColor(R.color.common_gray_8888));
				((UserViewHolder) holder).followBtn.setText(getContext().getString(R.string.message_notice_btn_attentioned));
				((UserViewHolder) holder).followBtn.setBackgroundResource(R.drawable.btn_follow);
			} else {
				((UserViewHolder) holder).followBtn.setText(getContext().getString(R.string.message_notice_btn_attention));
				((UserViewHolder) holder).followBtn.setTextColor(mContext.getResources().getColor(R.color.common_green_d46e));
				((UserViewHolder) holder).followBtn.setBackgroundResource(R.drawable.btn_unfollow);
			}

			// The tag caches the listener, so each chat icon keeps one listener object for its
			// life, and later binds only update its fields.
			SgkItemClickListener<CommentUser> chatClickListener = (SgkItemClickListener<CommentUser>) ((UserViewHolder) holder).chatWithIcon.getTag();
			if (chatClickListener == null) {
				chatClickListener = new SgkItemClickListener<CommentUser>() {
					@Override
					public void clickView(View v, int type, int pos, CommentUser commentUser) {
						FavouriteUserAdapter.this.onClickView(v, type, pos, commentUser);
					}
				};
				((UserViewHolder) holder).chatWithIcon.setTag(chatClickListener);
				((UserViewHolder) holder).chatWithIcon.setOnClickListener(chatClickListener);
			}
			// Position and data must be updated on every bind; otherwise the cached listener would
			// report the user first bound to this view.
			chatClickListener.setPos(position);
			chatClickListener.setData(commentUser);
			// Type 6 is sent for the chat icon and type 2 for the follow button, so onClickView
			// can tell the two apart.
			chatClickListener.setType(6);

			// Uses the same tag-cached listener pattern as the chat icon, applied to the follow
			// button.
			SgkItemClickListener<CommentUser> followClickListener = (SgkItemClickListener<CommentUser>) ((UserViewHolder) holder).followBtn.getTag();
			if (followClickListener == null) {
				followClickListener = new SgkItemClickListener<CommentUser>() {
					@Override
					public void clickView(View v, int type, int pos, CommentUser commentUser) {
						FavouriteUserAdapter.this.onClickView(v, type, pos, commentUser);
					}
				};
				((UserViewHolder) holder).followBtn.setTag(followClickListener);
				((UserViewHolder) holder).followBtn.setOnClickListener(followClickListener);
			}
			followClickListener.setPos(position);
			followClickListener.setData(commentUser);
			followClickListener.setType(2);
		}
	}

	private static class UserViewHolder extends RecyclerView.ViewHolder {
		public TextView userName;
		public TextView signature;
		public ImageView avatar;
		public ImageView chatWithIcon;
		public Button followBtn;

		public UserViewHolder(View itemView) {
			super(itemView);
			userName = (TextView) itemView.findViewById(R.id.tv_comment_user_name);
			signature = (TextView) itemView.findViewById(R.id.tv_comment_user_signature);
			avatar = (ImageView) itemView.findViewById(R.id.img_comment_avatar);
			chatWithIcon = (ImageView) itemView.findViewById(R.id.img_comment_chat_with);
			followBtn = (Button) itemView.findViewById(R.id.btn_follow);
		}
	}
}
