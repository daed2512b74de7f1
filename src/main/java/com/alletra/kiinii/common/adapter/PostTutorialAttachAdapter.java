/*
 * Shows a post's attachments, each as a name line with a remove icon at its right and a size line
 * below. The row views are built in code in onCreateItemViewHolder and kept on the
 * AttachViewHolder fields, which onBindViewHolder fills. One AttachActionListener per row is
 * stored in the item view's tag and serves both the close icon and the name. Its data and position
 * are refreshed on every bind.
 */
package com.alletra.kiinii.common.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.ItemClickListener;
import com.alletra.kiinii.base.adapter.SgkRecycleAdapter;
import com.alletra.kiinii.common.model.Attachment;
import com.alletra.kiinii.common.util.FileSizeUtil;
import com.alletra.kiinii.common.util.StringUtils;

import java.util.List;

public class PostTutorialAttachAdapter extends SgkRecycleAdapter<Attachment>
{
	public PostTutorialAttachAdapter(Context context, RecyclerView recyclerView, List<Attachment> items)
	{
		super(context, recyclerView, items);
	}

	@Override
	public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType)
	{
		// A view is built only for TYPE_ITEM.
		AttachViewHolder holder = null;
		if (viewType == TYPE_ITEM)
		{
			int dimensionSmall = getContext().getResources().getDimensionPixelSize(R.dimen.common_dimension_small);
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
			LinearLayout mainLayout = new LinearLayout(getContext());
			mainLayout.setLayoutParams(params);
			mainLayout.setOrientation(LinearLayout.VERTICAL);

			RelativeLayout firstLayout = new RelativeLayout(getContext());
			RelativeLayout.LayoutParams firstParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			firstLayout.setLayoutParams(firstParams);
			firstLayout.setGravity(Gravity.CENTER_VERTICAL);
			mainLayout.addView(firstLayout);

			TextView attachName = new TextView(getContext());
			// The right padding is three times the small dimension, leaving room on the right
			// where the close icon is aligned. For example, 8 px gives padding 8, 8, 24, 0.
			attachName.setPadding(dimensionSmall, dimensionSmall, dimensionSmall * 3, 0);
			attachName.setLayoutParams(firstParams);
			attachName.setSingleLine(true);
			attachName.setTextColor(getContext().getResources().getColor(R.color.common_text_light));
			attachName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			firstLayout.addView(attachName);

			ImageView closeView = new ImageView(getContext());
			int close_size = getContext().getResources().getDimensionPixelSize(R.dimen.common_icon_small);
			RelativeLayout.LayoutParams closeParam = new RelativeLayout.LayoutParams(close_size, close_size);
			closeParam.setMargins(dimensionSmall, dimensionSmall, dimensionSmall, 0);
			// ALIGN_PARENT_RIGHT pins the close icon to the right edge of firstLayout, so it sits
			// after the name.
			closeParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			closeView.setLayoutParams(closeParam);
			closeView.setImageResource(R.mipmap.ic_action_remove);
			firstLayout.addView(closeView);

			TextView sizeText = new TextView(getContext());
			LinearLayout.LayoutParams sizeParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// The top margin is a quarter of the small dimension, so 8 px gives 2 px and keeps the
			// size line close under the name.
			sizeParams.setMargins(dimensionSmall, dimensionSmall / 4, dimensionSmall, 0);
			sizeText.setLayoutParams(sizeParams);
			sizeText.setTextColor(getContext().getResources().getColor(R.color.common_text_ext));
			sizeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			mainLayout.addView(sizeText);
			holder = new AttachViewHolder(mainLayout);
			holder.nameText = attachName;
			holder.sizeText = sizeText;
			holder.closeIcon = closeView;
		}
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		if (getItemViewType(position) == TYPE_ITEM)
		{
			Attachment attachment = getItem(position);
			((AttachViewHolder) holder).nameText.setText(attachment.getName());
			String nowSize = attachment.getSize();
			// An empty size hides the size line. Any other value must parse as a float, because
			// Float.parseFloat throws NumberFormatException on text it cannot parse.
			if (StringUtils.isEmpty(nowSize))
			{
				((AttachViewHolder) holder).sizeText.setVisibility(View.GONE);
			}
			else
			{
				((AttachViewHolder) holder).sizeText.setVisibility(View.VISIBLE);
				float size = Float.parseFloat(nowSize);
				((AttachViewHolder) holder).sizeText.setText(FileSizeUtil.format(size, false));
			}

			// The listener is kept on itemView's tag rather than on one child because both the
			// close icon and the name share it. It is created once per holder and updated with the
			// current attachment and position on each bind.
			ItemClickListener convertListener = (ItemClickListener) holder.itemView.getTag();
			if (convertListener == null)
			{
				convertListener = new AttachActionListener(this);
				holder.itemView.setTag(convertListener);
				((AttachViewHolder) holder).closeIcon.setOnClickListener(convertListener);
				((AttachViewHolder) holder).nameText.setOnClickListener(convertListener);
			}
			convertListener.setData(attachment);
			convertListener.setPosition(position);
		}
	}
}
