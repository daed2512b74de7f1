/*
 * A tab-like search result title: a text label stacked above a 2dp indicator line.
 * setOnClickedStatus switches between a selected look (green text, visible line) and an unselected
 * look (white text, hidden line). The children are built as soon as the context constructor runs,
 * so setText and setOnClickedStatus can be called right after construction.
 */
package com.alletra.kiinii.search.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.common.util.DensityUtil;

public class SearchResultTitleView extends LinearLayout {
    private TextView titleText;
    private View indicatorLine;

    public SearchResultTitleView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setOrientation(VERTICAL);
        titleText = new TextView(context);
        int horizontalMargin = DensityUtil.dp2px(context, 13);
        int verticalMargin = DensityUtil.dp2px(context, 5);
        titleText.setTextColor(getResources().getColor(R.color.common_white));
        titleText.setTextSize(14);
        titleText.setGravity(Gravity.CENTER_VERTICAL);
        // The label is a fixed 28dp high. The margins are set on this same params object after
        // setLayoutParams; they still apply because the view keeps that object and is only added
        // to the layout afterwards.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dp2px
                (context, 28));
        titleText.setLayoutParams(layoutParams);
        layoutParams.setMargins(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin);
        addView(titleText);
        indicatorLine = new View(context);
        indicatorLine.setBackgroundResource(R.color.green_light3);
        // INVISIBLE rather than GONE keeps the 2dp line's space reserved, so the title's height
        // does not jump when selection toggles.
        indicatorLine.setVisibility(View.INVISIBLE);
        LayoutParams layoutParams2 = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context, 2));
        indicatorLine.setLayoutParams(layoutParams2);
        addView(indicatorLine);
    }

    /**
     * Pass true for the selected tab and false otherwise; each branch sets both the text color and
     * the line visibility so the two never disagree.
     */
    public void setOnClickedStatus(boolean status) {
        if (status) {
            titleText.setTextColor(getResources().getColor(R.color.green_light3));
            indicatorLine.setVisibility(View.VISIBLE);
        } else {
            titleText.setTextColor(getResources().getColor(R.color.common_white));
            indicatorLine.setVisibility(View.INVISIBLE);
        }
    }

    public void setText(String title) {
        titleText.setText(title);
    }
}
