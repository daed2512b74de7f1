/*
 * Lists the tools of a tutorial, each as a single-line "name amount" text with an optional note
 * below. Both TextViews are built in code in onCreateItemViewHolder and stored on ToolViewHolder
 * for onBindViewHolder to fill. A view is built only for the TYPE_ITEM view type.
 */
package com.alletra.kiinii.common.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkRecycleAdapter;
import com.alletra.kiinii.common.model.Tool;
import com.alletra.kiinii.common.util.StringUtils;

import java.util.List;

public class PostTutorialToolAdapter extends SgkRecycleAdapter<Tool>
{
	public PostTutorialToolAdapter(Context context, RecyclerView recyclerView, List<Tool> items)
	{
		super(context, recyclerView, items);
	}

	@Override
	public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType)
	{
		ToolViewHolder holder = null;
		if (viewType == TYPE_ITEM)
		{
			int dimensionSmall = getContext().getResources().getDimensionPixelSize(R.dimen.common_dimension_small);
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
			LinearLayout mainLayout = new LinearLayout(getContext());
			mainLayout.setLayoutParams(params);
			mainLayout.setOrientation(LinearLayout.VERTICAL);

			TextView nameText = new TextView(getContext());
			LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			nameParams.setMargins(dimensionSmall, dimensionSmall, dimensionSmall, 0);
			nameText.setLayoutParams(nameParams);
			nameText.setSingleLine(true);
			nameText.setTextColor(getContext().getResources().getColor(R.color.common_text_light));
			nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			mainLayout.addView(nameText);

			TextView noteText = new TextView(getContext());
			nameParams.setMargins(dimensionSmall, dimensionSmall, dimensionSmall, 0);
			noteText.setLayoutParams(nameParams);
			noteText.setTextColor(getContext().getResources().getColor(R.color.common_text_ext));
			noteText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			mainLayout.addView(noteText);
			holder = new ToolViewHolder(mainLayout);
			holder.nameText = nameText;
			holder.noteText = noteText;
		}
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		if (getItemViewType(position) == TYPE_ITEM)
		{
			Tool tool = getItem(position);
			((ToolViewHolder) holder).nameText.setText(tool.getName() + " " + tool.getAmount());
			// An empty note hides the note line. A non-empty note sets it to VISIBLE again,
			// because a recycled holder may still be hidden from an earlier row.
			if (StringUtils.isEmpty(tool.getNote()))
			{
				((ToolViewHolder) holder).noteText.setVisibility(View.GONE);
			}
			else
			{
				((ToolViewHolder) holder).noteText.setVisibility(View.VISIBLE);
				((ToolViewHolder) holder).noteText.setText(tool.getNote());
			}
		}
	}
}
