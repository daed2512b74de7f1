/*
 * A tab-style indicator: a text label with an underline bar beneath it. initAttrs inflates the
 * layout and finds both child views, so setText and setClickStatus need it to have run first.
 * setClickStatus switches between a selected look and a plain one, while setText resizes the
 * underline to follow the label's width.
 */
package com.alletra.kiinii.common.view.indicator;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.view.BRelativeLayout;
import com.alletra.kiinii.common.util.StringUtils;
import com.alletra.kiinii.common.util.ViewUtils;
import com.alletra.kiinii.view.callback.ClickableText;

public class TextIndicatorView extends BRelativeLayout implements ClickableText {

    private View underline;
    private TextView indicatorText;

    public TextIndicatorView(Context context) {
        super(context);
    }

    @Override
    protected void initAttrs(Context context, AttributeSet attrs, int defStyle) {
        inflateLayout(R.layout.layout_discovery_ecommunity_indicator);
        underline = findView(R.id.view_discovery_underline);
        // The indicator takes only its content's width but fills the parent's height, so the
        // underline pinned to the bottom sits at the bottom of the containing row.
        setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        indicatorText = (TextView) findView(R.id.tv_discovery_indicator_text);
    }

    @Override
    public void setClickStatus(boolean isClick) {
        // Selected shows green text with the underline; otherwise the text is gray and the
        // underline is GONE, so it also leaves the layout.
        if (isClick) {
            indicatorText.setTextColor(getResources().getColor(R.color.common_green_d46e));
            underline.setVisibility(VISIBLE);
        } else {
            indicatorText.setTextColor(getResources().getColor(R.color.common_gray));
            underline.setVisibility(GONE);
        }
    }

    @Override
    public void setText(String text) {
        indicatorText.setText(StringUtils.nullToEmpty(text));
        // The underline is the trimmed text width plus a half screen-edge margin; for example,
        // 120px of text and a 15px margin give a 135px bar, and the float is cut to int below.
        float textWidth = ViewUtils.getTrimmedTextWidth(indicatorText) + getResources().getDimensionPixelSize(R.dimen.common_half_margin_screen_edge);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) textWidth, getResources().getDimensionPixelSize(R.dimen.common_top_indicator_underline_height));
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        underline.setLayoutParams(layoutParams);
    }

    /**
     * res is a color resource id, resolved here, not a color value.
     */
    public void setTextColor(int res) {
        indicatorText.setTextColor(getResources().getColor(res));

    }

    /**
     * size is read as sp, so it scales with the user's font setting.
     */
    public void setTextSize(int size) {
        indicatorText.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }
}
