/*
 * List adapter for the messages inside one chat: getView uses ChatWithCreationMsg for a message
 * whose data info carries a non-empty from_title, and ChatWithNormalMsg otherwise. It reuses
 * convertView only when it is already the needed class. Clicks from either view go through an
 * SgkItemClickListener that forwards the item and position to the adapter's itemClickListener.
 * DataView rows receive the message through setData.
 */
package com.alletra.kiinii.message.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkBaseAdapter;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.common.model.ChatMsg;
import com.alletra.kiinii.common.util.ToastUtils;
import com.alletra.kiinii.complain.view.LoadingView;
import com.alletra.kiinii.message.view.ChatWithCreationMsg;
import com.alletra.kiinii.message.view.ChatWithNormalMsg;
import com.alletra.kiinii.view.callback.DataView;

import java.util.List;

public class ChatMsgAdapter extends SgkBaseAdapter<ChatMsg> {

	public ChatMsgAdapter(Context context, List<ChatMsg> data) {
		super(context, data);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ChatMsg chatMsg = getItemAt(position);

		// 带有来源标题的消息使用作品消息视图
		if (chatMsg.getData() != null && chatMsg.getData().getInfo() != null && !TextUtils.isEmpty(chatMsg.getData().getInfo().getFrom_title())) {
			if (!(convertView instanceof ChatWithCreationMsg)) {
				convertView = new ChatWithCreationMsg(getContext());
			}
		} else {
			if (!(convertView instanceof ChatWithNormalMsg)) {
				convertView = new ChatWithNormalMsg(getContext());
			}
			((ChatWithNormalMsg) convertView).setOnDeleteListener(new LoadingView() {
				@Override
				public void onDelete() {
					removeItemAt(position);
					notifyDataSetChanged();
					ToastUtils.show(R.string.common_delete_succeed);
				}
			});
		}

		// The listener is read from the view's tag; when there is none, a new forwarder is made
		// and, for DataView rows, attached to the view.
		SgkItemClickListener<ChatMsg> onClickViewListener = (SgkItemClickListener<ChatMsg>) convertView.getTag();
		if (onClickViewListener == null) {
			onClickViewListener = new SgkItemClickListener<ChatMsg>() {
				@Override
				public void clickView(View v, int type, int pos, ChatMsg chatMsg) {
					if (itemClickListener != null) {
						itemClickListener.clickView(v, type, pos, chatMsg);
					}
				}
			};
			if (convertView instanceof DataView) {
				((DataView) convertView).setSgkOnClickListener(onClickViewListener);
			}
		}
		// Data and position are refreshed on every call, so a reused listener reports the current
		// row.
		onClickViewListener.setData(chatMsg);
		onClickViewListener.setPos(position);

		if (convertView instanceof DataView) {
			((DataView) convertView).setData(chatMsg);
		}

		return convertView;
	}

}
