/*
 * Shows tutorial steps, each as a cover image with a step number drawn over it and an optional
 * description below. The views are built in code and kept on the StepViewHolder fields. The number
 * comes from the adapter position, not from the Step, so the numbering follows the current list
 * order.
 */
package com.alletra.kiinii.common.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkRecycleAdapter;
import com.alletra.kiinii.common.api.ImageUrls;
import com.alletra.kiinii.common.model.Step;
import com.alletra.kiinii.common.util.AccountUtil;
import com.alletra.kiinii.common.util.ImageLoader;
import com.alletra.kiinii.common.util.StringUtils;

import java.util.List;

public class PostTutorialStepAdapter extends SgkRecycleAdapter<Step>
{
	public PostTutorialStepAdapter(Context context, RecyclerView recyclerView, List<Step> items)
	{
		super(context, recyclerView, items);
	}

	@Override
	public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType)
	{
		StepViewHolder holder = null;
		// A view is built only for TYPE_ITEM.
		if (viewType == TYPE_ITEM)
		{
			int dimensionSmall = getContext().getResources().getDimensionPixelSize(R.dimen.common_dimension_small);
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
			LinearLayout mainLayout = new LinearLayout(getContext());
			mainLayout.setLayoutParams(params);
			mainLayout.setOrientation(LinearLayout.VERTICAL);

			RelativeLayout coverLayout = new RelativeLayout(getContext());
			coverLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			mainLayout.addView(coverLayout);

			ImageView imageView = new ImageView(getContext());
			// adjustViewBounds lets the image view resize to keep the cover's aspect ratio.
			imageView.setAdjustViewBounds(true);
			coverLayout.addView(imageView);

			TextView stepText = new TextView(getContext());
			RelativeLayout.LayoutParams numberParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			// stepText is added after the image in the same RelativeLayout with no position rules.
			// It therefore overlaps the image's left edge, shifted down by three small dimensions.
			numberParam.setMargins(0, dimensionSmall * 3, 0, 0);
			stepText.setLayoutParams(numberParam);
			stepText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			stepText.setTextColor(getContext().getResources().getColor(R.color.common_text_normal));
			stepText.setBackgroundResource(2131492914);
			stepText.setPadding(dimensionSmall, 0, dimensionSmall, 0);
			coverLayout.addView(stepText);

			TextView descText = new TextView(getContext());
			LinearLayout.LayoutParams descParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			descParams.setMargins(dimensionSmall, dimensionSmall, dimensionSmall, 0);
			descText.setLayoutParams(descParams);
			descText.setTextColor(getContext().getResources().getColor(R.color.common_text_ext));
			descText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			mainLayout.addView(descText);

			holder = new StepViewHolder(mainLayout);
			holder.stepNumberText = stepText;
			holder.descText = descText;
			holder.coverImage = imageView;
		}
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		if (getItemViewType(position) == TYPE_ITEM)
		{
			Step step = getItem(position);
			((StepViewHolder) holder).stepNumberText.setText(String.valueOf(position + 1));

			// The cover sits inside a RelativeLayout, which matches the layout-params class passed
			// to ImageLoader along with the view.
			ImageLoader.load(getContext(), ImageUrls.build(step.getCover(), AccountUtil.getToken()), ((StepViewHolder) holder).coverImage, RelativeLayout.LayoutParams.class);
			// An empty description is set to GONE, and a non-empty one is set back to VISIBLE
			// because recycled holders keep their last visibility.
			if (StringUtils.isNotEmpty(step.getDesc()))
			{
				((StepViewHolder) holder).descText.setVisibility(View.VISIBLE);
				((StepViewHolder) holder).descText.setText(step.getDesc());
			}
			else
			{
				((StepViewHolder) holder).descText.setVisibility(View.GONE);
			}
		}
	}
}
