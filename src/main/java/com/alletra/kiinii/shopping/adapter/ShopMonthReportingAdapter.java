/*
 * Shows a list of month strings, each as a row built in code: a divider line on top, the month
 * text on the left and a fixed detail label on the right, both placed below the divider.
 * getViewHolder assembles the row and keeps the month TextView in a ReportingViewHolder.
 * onBindViewHolder writes the month into it and wires a row click. Clicks go through one cached
 * listener per row, which carries the position, a fixed type code and the month string to the base
 * adapter's onClickView.
 */
package com.alletra.kiinii.shopping.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.base.adapter.SgkRecycleAdapter;
import com.alletra.kiinii.common.util.ViewFactory;
import com.alletra.kiinii.common.util.ViewUtils;

import java.util.List;

/**
 * Describe : 月结 商家申请
 */
public class ShopMonthReportingAdapter extends SgkRecycleAdapter<String> {


    public ShopMonthReportingAdapter(Context context, RecyclerView recyclerView, List<String> datas) {
        super(context, recyclerView, datas);
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(ViewGroup parent, int viewType) {
        ReportingViewHolder viewHolder = null;
        if (viewType == TYPE_ITEM) {
            RelativeLayout reportingItem = new RelativeLayout(getContext());
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            reportingItem.setLayoutParams(layoutParams);
            viewHolder = new ReportingViewHolder(reportingItem);

            int margin = getContext().getResources().getDimensionPixelSize(R.dimen.common_margin_screen_edge);
            View dividerLine = ViewFactory.createDefaultDividerLine(getContext());
            // Both text views use RelativeLayout.BELOW against the divider, so it needs a
            // generated id before those rules are built; otherwise the texts would sit on top of
            // the line.
            dividerLine.setId(ViewUtils.generateViewId());
            reportingItem.addView(dividerLine);

            TextView contentText = ViewFactory.createTextView(getContext(), R.color.common_dark_blue_6b95, 14, false);
            RelativeLayout.LayoutParams contentLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // There is no right margin here, because the detail label on the right carries its own
            // margin on all sides.
            contentLayoutParams.setMargins(margin, margin, 0, margin);
            contentLayoutParams.addRule(RelativeLayout.BELOW, dividerLine.getId());
            contentText.setLayoutParams(contentLayoutParams);
            reportingItem.addView(contentText);
            viewHolder.contentView = contentText;


            TextView detailText = ViewFactory.createTextView(getContext(), R.color.common_gray_a9a9, 14, false);
            // The detail label is static: it gets its text once here and its view is not kept in
            // the holder, so binding never touches it.
            detailText.setText(getContext().getString(R.string.common_detail));
            RelativeLayout.LayoutParams detailLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            detailLayoutParams.setMargins(margin, margin, margin, margin);
            detailLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            detailLayoutParams.addRule(RelativeLayout.BELOW, dividerLine.getId());
            detailText.setLayoutParams(detailLayoutParams);
            reportingItem.addView(detailText);


        } else if (viewType == TYPE_FOOTER) {
            viewHolder = new ReportingViewHolder(getFooterView());
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == TYPE_ITEM) {
            String month = getData(position);
            // A null month leaves the previous text in a recycled row. The click listener below is
            // still set up and is given null data.
            if (month != null) {
                ReportingViewHolder viewHolder = (ReportingViewHolder) holder;
                viewHolder.contentView.setText(month);
            }
            SgkItemClickListener mListener = (SgkItemClickListener) holder.itemView.getTag();
            // The listener is attached once as the row's click handler and as its tag. Each bind
            // then overwrites pos, type and data, so a recycled row reports its current month.
            if (mListener == null) {
                mListener = new SgkItemClickListener<String>() {
                    @Override
                    public void clickView(View view, int type, int position, String item) {
                        onClickView(view, type, position, item);
                    }
                };
                holder.itemView.setOnClickListener(mListener);
                holder.itemView.setTag(mListener);
            }
            mListener.setPos(position);
            mListener.setType(87);
            mListener.setData(month);
        }
    }

    private static class ReportingViewHolder extends SgkViewHolder {

        /**
         * Set only for item rows; footer holders leave it null, and binding reads it only at
         * TYPE_ITEM positions.
         */
        TextView contentView;

        public ReportingViewHolder(View v) {
            super(v);
        }
    }
}
