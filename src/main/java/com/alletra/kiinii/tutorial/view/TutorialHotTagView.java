/*
 * Builds a white tag row in code: a horizontal line with a fire icon and an optional gray title,
 * followed by a 0.5dp divider underneath. The constructors only delegate to BLinearLayout, and all
 * child views are created in initAttrs. The title comes from the thtv_a_tagTitle XML attribute.
 * When the title is blank, the row shows the icon alone and tagView stays null.
 */
package com.alletra.kiinii.tutorial.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.view.BLinearLayout;
import com.alletra.kiinii.common.util.DensityUtil;
import com.alletra.kiinii.common.util.StringUtils;

public class TutorialHotTagView extends BLinearLayout {
    private ImageView fireIcon;
    private TextView tagView;

    public TutorialHotTagView(Context context) {
        super(context);
    }

    public TutorialHotTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TutorialHotTagView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initAttrs(Context context, AttributeSet attrs, int defStyle) {
        // The outer layout is vertical so that the content line sits above the divider.
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundResource(R.color.common_white);
        setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout contextView = new LinearLayout(getContext());
        contextView.setOrientation(LinearLayout.HORIZONTAL);
        contextView.setGravity(Gravity.CENTER_VERTICAL);
        addView(contextView);

        LayoutParams iconLpf = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Only a left margin is set, 10dp, which insets the icon from the row's edge.
        iconLpf.setMargins(DensityUtil.dp2px(getContext(), 10F), 0, 0, 0);
        fireIcon = new ImageView(getContext());
        fireIcon.setLayoutParams(iconLpf);
        fireIcon.setImageResource(R.mipmap.ic_fire);
        contextView.addView(fireIcon);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TutorialHotTagView);
        // The title is null when unset, and the array is recycled right after, so read any other
        // values before recycle.
        String tagTitle = array.getString(R.styleable.TutorialHotTagView_thtv_a_tagTitle);
        array.recycle();
        // A null, empty or blank title skips creating the TextView completely, so tagView remains
        // null for that instance.
        if (StringUtils.isNotBlank(tagTitle)) {
            LayoutParams tagViewLpf = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // The 5dp left margin spaces the text from the icon. The 10dp top and bottom margins
            // set the row's height when a title is present.
            tagViewLpf.setMargins(DensityUtil.dp2px(getContext(), 5F)
                    , DensityUtil.dp2px(getContext(), 10F)
                    , 0, DensityUtil.dp2px(getContext(), 10F));
            tagView = new TextView(getContext());
            tagView.setLayoutParams(tagViewLpf);
            tagView.setTextColor(getResources().getColor(R.color.common_gray));
            tagView.setText(tagTitle);
            contextView.addView(tagView);
        }

        // The divider spans the full width and is 0.5dp tall, converted to pixels, and it is added
        // after the content line so it is drawn under it.
        LayoutParams grayLineViewLpf = new LayoutParams(LayoutParams.MATCH_PARENT
                , DensityUtil.dp2px(getContext(), 0.5F));
        View grayLineView = new View(getContext());
        grayLineView.setBackgroundResource(R.color.common_bg_gray_white);
        grayLineView.setLayoutParams(grayLineViewLpf);
        addView(grayLineView);
    }
}
