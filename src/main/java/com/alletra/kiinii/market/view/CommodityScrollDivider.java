/*
 * Draws a divider row built entirely in code: a gray line, centered gray text, then another gray
 * line. Both lines have equal weights, so they split the width the text leaves evenly.
 */
package com.alletra.kiinii.market.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.view.BLinearLayout;

public class CommodityScrollDivider extends BLinearLayout {

    public CommodityScrollDivider(Context context) {
        super(context);
    }

    public CommodityScrollDivider(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommodityScrollDivider(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initAttrs(Context context, AttributeSet attrs, int defStyleAttr) {
        LayoutParams lpRoot = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setLayoutParams(lpRoot);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int margin = getResources().getDimensionPixelSize(R.dimen.common_margin_screen_edge);
        // Padding in screen-edge margins: one on each side, two on top and five below; a 16 px
        // margin gives 16, 32, 16 and 80 px.
        setPadding(margin, margin * 2, margin, margin * 5);

        //左侧短线条
        LayoutParams lpShortLine = new LayoutParams(LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.common_divide_line_width));
        // Both lines start at MATCH_PARENT with the same weight of 100, so each ends up with half
        // of the width the text and its margins leave.
        lpShortLine.weight = 100;
        View shortLine = new View(getContext());
        shortLine.setBackgroundResource(R.color.common_text_gray);
        shortLine.setLayoutParams(lpShortLine);
        addView(shortLine);

        //中间文字
        LayoutParams lpText = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Two margins on each side of the text keep a gap between it and the lines.
        lpText.setMargins(margin * 2, 0, margin * 2, 0);
        TextView textView = new TextView(getContext());
        textView.setTextColor(getResources().getColor(R.color.common_text_gray));
        textView.setText(getContext().getString(R.string.market_commodity_scroll_divider_text));
        textView.setLayoutParams(lpText);
        addView(textView);

        //右侧短线条
        LayoutParams lpShortLine2 = new LayoutParams(LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.common_divide_line_width));
        lpShortLine2.weight = 100;
        View shortLine2 = new View(getContext());
        shortLine2.setBackgroundResource(R.color.common_text_gray);
        shortLine2.setLayoutParams(lpShortLine2);
        addView(shortLine2);
    }
}
