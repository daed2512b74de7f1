/*
 * Shows one tab of a top indicator row: a label over an underline, in a cell a quarter of the
 * screen wide. initAttrs inflates the layout and finds both child views, so setClickStatus and
 * setText need it to have run first. setText resizes the underline to fit the new label.
 * setClickStatus switches between green text with the underline shown and gray text with the
 * underline gone.
 */
package com.alletra.kiinii.discovery.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.view.BRelativeLayout;
import com.alletra.kiinii.view.callback.ClickableText;
import com.alletra.kiinii.common.util.ScreenUtils;
import com.alletra.kiinii.common.util.StringUtils;
import com.alletra.kiinii.common.util.ViewUtils;

public class ECommunityIndicatorView extends BRelativeLayout implements ClickableText {
    private TextView  indicatorText;
    private View underline;

    public ECommunityIndicatorView(Context context) {
        super(context);
    }

    @Override
    protected void initAttrs(Context context, AttributeSet attrs, int defStyle) {
        inflateLayout(R.layout.layout_discovery_ecommunity_indicator);

        underline = findView(R.id.view_discovery_underline);
        DisplayMetrics dm = ScreenUtils.getDisplayMetrics(getContext());
        int height = ViewGroup.LayoutParams.MATCH_PARENT;
        // Integer division truncates, e.g. a 1080 px wide screen gives 270 px per cell, so four
        // cells span the screen.
        int width = dm.widthPixels / 4;
        LayoutParams params = new LayoutParams(width, height);
        setLayoutParams(params);

        indicatorText = (TextView) findView(R.id.tv_discovery_indicator_text);
    }

    @Override
    public void setClickStatus(boolean click) {
        if (click) {
            indicatorText.setTextColor(getResources().getColor(R.color.green_light3));
            underline.setVisibility(VISIBLE);
        } else {
            indicatorText.setTextColor(getResources().getColor(R.color.common_gray));
            // GONE rather than INVISIBLE, so the hidden underline takes no layout space.
            underline.setVisibility(GONE);
        }
    }

    @Override
    public void setText(String text) {
        indicatorText.setText(StringUtils.nullToEmpty(text));
        // Measured after the text is set, so the width fits the new label. E.g. a 120 px label
        // with a 16 px half margin gives a 136 px line, which, being centred, reaches 8 px past
        // each end of the text.
        int lineWidth = (int) (ViewUtils.getTrimmedTextWidth(indicatorText)
                + getResources().getDimensionPixelSize(R.dimen.common_half_margin_screen_edge));
        int height = getResources().getDimensionPixelSize(R.dimen.common_top_indicator_underline_height);
        // New params replace the old ones on every call, so both placement rules must be added
        // again here.
        LayoutParams underlineParams = new LayoutParams(lineWidth, height);
        underlineParams.addRule(ALIGN_PARENT_BOTTOM, TRUE);
        underlineParams.addRule(CENTER_HORIZONTAL, TRUE);
        underline.setLayoutParams(underlineParams);
    }

    public void setTextColor(int color) {
    }

    public void setTextSize(int dimen) {
    }
}
