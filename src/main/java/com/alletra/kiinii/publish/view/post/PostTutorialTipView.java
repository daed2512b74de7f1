/*
 * Builds a white vertical section, made in code, that shows a post's tips. A header row with a
 * green bar and a large heading sits above a gray text block. initAttrs creates every child once.
 * setData only replaces the text of the tip block, turning null into empty text so the block stays
 * in place but blank.
 */
package com.alletra.kiinii.publish.view.post;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.view.BLinearLayout;
import com.alletra.kiinii.common.util.DensityUtil;
import com.alletra.kiinii.common.util.StringUtils;

/**
 * 晒图详情页面 小贴士
 */
public class PostTutorialTipView extends BLinearLayout {
    /**
     * Body text view. It is the only child kept as a field, because setData writes to it after
     * setup.
     */
    private TextView tipView;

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
    protected void initAttrs(Context context, AttributeSet attrs, int defStyleAttr) {
        setOrientation(VERTICAL);
        setBackgroundResource(R.color.common_white);
        // Pixel size of the screen-edge margin. It pads the header, sets the heading's left gap
        // and pads all four sides of the tip text.
        int p20 = getResources().getDimensionPixelSize(R.dimen.common_margin_screen_edge);

        RelativeLayout titleLayout = new RelativeLayout(getContext());
        titleLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        titleLayout.setPadding(p20, p20, p20, p20);
        addView(titleLayout);

        View titleDecorateLeftView = new View(getContext());
        // The generated id lets the heading's RIGHT_OF rule point at this bar.
        titleDecorateLeftView.setId(View.generateViewId());
        titleDecorateLeftView.setBackgroundResource(R.color.common_green_d46e);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DensityUtil.dp2px(getContext(), 5), DensityUtil.dp2px(getContext(), 20));
        params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        titleDecorateLeftView.setLayoutParams(params);
        titleLayout.addView(titleDecorateLeftView);

        // The heading is a local variable, so its label stays fixed to the tip-title string for
        // the life of the view.
        TextView tagView = new TextView(getContext());
        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.RIGHT_OF, titleDecorateLeftView.getId());
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        tagView.setLayoutParams(layoutParams);
        tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        tagView.setText(getResources().getString(R.string.label_post_tutorial_tip));
        tagView.setTextColor(getResources().getColor(R.color.common_black));
        tagView.setPadding(p20, 0, 0, 0);
        titleLayout.addView(tagView);

        // Added without explicit layout params, so LinearLayout's defaults for a vertical layout
        // apply: full width, with height wrapping the text.
        tipView = new TextView(getContext());
        tipView.setTextColor(getResources().getColor(R.color.common_text_gray));
        tipView.setPadding(p20, p20, p20, p20);
        addView(tipView);
    }

    /**
     * A null argument becomes empty text through nullToEmpty, instead of null being passed to the
     * TextView.
     */
    public void setData(String tips) {
        tipView.setText(StringUtils.nullToEmpty(tips));
    }
}
