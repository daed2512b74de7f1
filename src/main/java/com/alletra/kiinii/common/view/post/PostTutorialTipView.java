/*
 * Shows a tutorial tip card built in code: a header with a coloured bar and the tip title, then a
 * plain text body. initView builds both parts once, and setData only replaces the body text.
 */
package com.alletra.kiinii.common.view.post;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.view.BLinearLayout;
import com.alletra.kiinii.common.util.DensityUtil;
import com.alletra.kiinii.common.util.StringUtils;

public class PostTutorialTipView extends BLinearLayout{
    /**
     * The body text view, kept as a field because it is the only child setData changes.
     */
    private TextView contentView;

    public PostTutorialTipView(Context context) {
        super(context);
    }

    public PostTutorialTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PostTutorialTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundResource(R.color.shape_normal_white_corner);

        // One large-margin value is reused for the header padding, the title indent and the body
        // padding.
        int margin = getResources().getDimensionPixelSize(R.dimen.default_margin_large);
        RelativeLayout titleLayout = new RelativeLayout(getContext());
        titleLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
        titleLayout.setPadding(margin,margin,margin,margin);
        addView(titleLayout);

        View titleTag = new View(getContext());
        // The generated id gives the title's RIGHT_OF rule below an anchor, so the title sits
        // beside the bar.
        titleTag.setId(View.generateViewId());
        titleTag.setBackgroundResource(R.color.blue_vertical_long_line_bg);
        // The bar is 5 dp by 20 dp, converted to pixels for the screen's density.
        RelativeLayout.LayoutParams tagLayoutParams = new RelativeLayout.LayoutParams(DensityUtil.dp2px(getContext(),5),
                DensityUtil.dp2px(getContext(), 20));
        tagLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        titleTag.setLayoutParams(tagLayoutParams);
        titleLayout.addView(titleTag);

        TextView titleView = new TextView(getContext());
        RelativeLayout.LayoutParams titleLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        titleLayoutParams.addRule(RelativeLayout.RIGHT_OF, titleTag.getId());
        titleLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        titleView.setLayoutParams(titleLayoutParams);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP,22);
        titleView.setText(getResources().getString(R.string.label_post_tutorial_tip));
        titleView.setTextColor(getResources().getColor(R.color.common_text_dark));
        titleView.setPadding(margin,0,0,0);
        titleLayout.addView(titleView);

        // The body goes below the header in the vertical card; no text size is set, so it uses the
        // TextView default.
        contentView = new TextView(getContext());
        contentView.setTextColor(getResources().getColor(R.color.common_text_light));
        contentView.setPadding(margin,margin,margin,margin);
        addView(contentView);
    }

    /**
     * A null tip becomes empty text through emptyIfNull, so it clears any earlier tip instead of
     * leaving it shown.
     */
    public void setData(String tip) {
        contentView.setText(StringUtils.emptyIfNull(tip));
    }
}
