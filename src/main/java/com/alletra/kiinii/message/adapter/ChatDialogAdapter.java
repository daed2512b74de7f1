/*
 * Recycler adapter for the conversation list: view type 100 rows show one ChatDialogMsg with
 * avatar, user name, latest message rendered as HTML, update time and an unread badge. View type
 * 101 uses the common footer layout. Row clicks go to the base class's mSgkOnClickListener with
 * type -1. The delete and tip-off buttons report the row position to the
 * SwipeLayout.SwipeStateListener given through setSwipeListener. Each row holds a SwipeLayout that
 * its toggle view opens or closes.
 */
package com.alletra.kiinii.message.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkRecycleAdapter;
import com.alletra.kiinii.common.model.ChatDialogMsg;
import com.alletra.kiinii.common.util.DateUtils;
import com.alletra.kiinii.common.util.GlideUtils;
import com.alletra.kiinii.common.util.HtmlUtils;
import com.alletra.kiinii.common.util.StringUtils;
import com.alletra.kiinii.common.view.SwipeLayout;
import com.alletra.kiinii.api.ImageApi;

import java.util.List;

public class ChatDialogAdapter extends SgkRecycleAdapter<ChatDialogMsg> {

	/**
	 * Receives delete and tip-off clicks; it must be set before those buttons are pressed, since
	 * their handlers call it without a null check.
	 */
	private SwipeLayout.SwipeStateListener swipeListener;

	public void setSwipeListener(SwipeLayout.SwipeStateListener swipeListener) {
		this.swipeListener = swipeListener;
	}

	/**
	 * Reassigned on every create and bind, so it only refers to the holder of the call in
	 * progress.
	 */
	private ChatDialogViewHolder holder = null;

	public ChatDialogAdapter(Context context, RecyclerView recyclerView, List<ChatDialogMsg> chatDialogMsgList) {
		super(context, recyclerView, chatDialogMsgList);
	}

	@Override
	public RecyclerView.ViewHolder getViewHolder(ViewGroup parent, int viewType) {
		View view = null;
		if (viewType == 100) {
			view = LayoutInflater.from(getContext()).inflate(R.layout.item_message_chat_dialog, parent, false);

		} else if (viewType == 101) {
			view = LayoutInflater.from(getContext()).inflate(R.layout.layout_common_footer, parent, false);
		}
		holder = new ChatDialogViewHolder(view);
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		if (getItemViewType(position) == 100) {
			final ChatDialogMsg chatDialogMsg = getData(position);
			this.holder = (ChatDialogViewHolder) holder;
			GlideUtils.loadCenterCropBitmap(getContext(), ImageApi.getAvatarUrl(chatDialogMsg.getWith_user_id(), chatDialogMsg.getWith_user_avatar()), this.holder.avatar);
			this.holder.userName.setText(StringUtils.nullToEmpty(chatDialogMsg.getWith_user_username()));
			// A blank message clears the text, so a recycled row does not keep the previous
			// conversation's preview.
			if (StringUtils.isNotBlank(chatDialogMsg.getLatest_message())) {
				Spanned spanned = Html.fromHtml(HtmlUtils.toHtmlText(chatDialogMsg.getLatest_message()));
				this.holder.content.setText(spanned);
			} else {
				this.holder.content.setText("");
			}

			// The update time is shown with the "MM-dd HH:mm" pattern; a blank time clears the
			// field for the same recycling reason.
			if (StringUtils.isNotBlank(chatDialogMsg.getUpdated_at())) {
				this.holder.timestamp.setText(DateUtils.formatTimestamp(chatDialogMsg.getUpdated_at(), "MM-dd HH:mm"));
			} else {
				this.holder.timestamp.setText("");
			}

			// A count of 3 shows the badge with "3"; zero or a negative count hides it with GONE,
			// so it takes no space.
			if (chatDialogMsg.getNew_messages_number() > 0) {
				this.holder.count.setVisibility(View.VISIBLE);
				this.holder.count.setText(String.valueOf(chatDialogMsg.getNew_messages_number()));
			} else {
				this.holder.count.setVisibility(View.GONE);
			}

			// Listeners are rebuilt on each bind and capture this bind's position; the item passed
			// on is looked up again at click time.
			this.holder.containerLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mSgkOnClickListener != null) {
						mSgkOnClickListener.clickView(v, -1, position, getData(position));
					}
				}
			});

			this.holder.deleteBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The delete button reports through onSwipeEnd and the tip-off button through
					// onSwipeStart, both with the row position.
					swipeListener.onSwipeEnd(position);
				}
			});

			this.holder.tipOffBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					swipeListener.onSwipeStart(position);
				}
			});

		}

	}

	private class ChatDialogViewHolder extends RecyclerView.ViewHolder {

		public RoundedImageView avatar;
		public TextView userName;
		public TextView content;
		public TextView timestamp;
		public TextView count;
		View deleteBtn;
		View tipOffBtn;
		View containerLayout;
		public View toggleBtn;
		public SwipeLayout swipeLayout;

		public ChatDialogViewHolder(View itemView) {
			super(itemView);
			avatar = (RoundedImageView) itemView.findViewById(R.id.img_message_chat_avatar);
			userName = (TextView) itemView.findViewById(R.id.tv_message_chat_user_name);
			content = (TextView) itemView.findViewById(R.id.tv_message_chat_content);
			timestamp = (TextView) itemView.findViewById(R.id.tv_message_chat_timestamp);
			count = (TextView) itemView.findViewById(R.id.tv_message_chat_count);
			deleteBtn = itemView.findViewById(R.id.deleteBtn);
			tipOffBtn = itemView.findViewById(R.id.tipOffBtn);
			containerLayout = itemView.findViewById(R.id.containerLayout);
			// 消息删除按钮
			toggleBtn = itemView.findViewById(R.id.sliding_layout_bg);
			swipeLayout = (SwipeLayout) itemView.findViewById(R.id.swipeLayout);
			// Flips the swipe layout: it calls animateOpen(true) when the layout is closed and
			// animateOpen(false) when it is open.
			toggleBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					swipeLayout.animateOpen(!swipeLayout.isOpened());
				}
			});

		}
	}
}
