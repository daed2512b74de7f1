/*
 * Lists menu labels and shows the label at selectedPosition in a highlight color, with every other
 * label in the normal color. setSelectedPosition stores the index and refreshes the list, so every
 * visible row is recolored.
 */
package com.alletra.kiinii.personal.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkBaseAdapter;
import com.alletra.kiinii.common.util.StringUtils;

import java.util.List;

public class SlideMenuAdapter extends SgkBaseAdapter<String> {

	/**
	 * -1 matches no position, so no row is highlighted until a selection is made.
	 */
	private int selectedPosition = -1;

	public SlideMenuAdapter(Context context, List<String> datas) {
		super(context, datas);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SlideViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new SlideViewHolder();
			convertView = View.inflate(this.getContext(),
					R.layout.item_personal_slide, null);
			viewHolder.nameView = (TextView) convertView
					.findViewById(R.id.tv_slide_item_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (SlideViewHolder) convertView.getTag();
		}
		String name = this.getItemAt(position);
		viewHolder.nameView.setText(StringUtils.nullToEmpty(name));
		// Both branches set a color, so a recycled row that was highlighted goes back to the
		// normal color.
		if (position == selectedPosition) {
			viewHolder.nameView.setTextColor(this.getContext().getResources()
					.getColor(R.color.green_light2));
		} else {
			viewHolder.nameView.setTextColor(this.getContext().getResources()
					.getColor(R.color.personal_publish_slide_item_normal));
		}
		return convertView;
	}

	private static class SlideViewHolder {
		public TextView nameView;
	}

	/**
	 * Refreshing the list is what moves the highlight, since the color is only chosen in getView.
	 */
	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
		this.notifyDataSetChanged();
	}

}
