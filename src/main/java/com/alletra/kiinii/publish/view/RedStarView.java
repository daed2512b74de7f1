/*
 * Shows a rating as a horizontal row of five equal-width star images. initAttrs creates the five
 * ImageViews, adds them left to right and records them in starViews in the same order. setStar
 * walks that list and gives each star either the red or the gray drawable by its index. Until
 * setStar is called, no star has an image resource set by this code.
 */
package com.alletra.kiinii.publish.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.view.BLinearLayout;
import com.alletra.kiinii.common.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 * Description:红色五角星
 * </pre>
 */
public class RedStarView extends BLinearLayout {
    private ImageView star1;
    private ImageView star2;
    private ImageView star3;
    private ImageView star4;
    private ImageView star5;
    /**
     * Same order as the addView calls, so index 0 is the leftmost star; setStar depends on this
     * order.
     */
    private List<ImageView> starViews;

    public RedStarView(Context context) {
        super(context);
    }

    public RedStarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RedStarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initAttrs(Context context, AttributeSet attrs, int defStyleAttr) {
        setOrientation(HORIZONTAL);
        starViews = new ArrayList<>();
        // 10dp converted to pixels for the current screen density. Every star, including the
        // first, gets this as its left margin.
        int marginLeft = DensityUtil.dp2px(context, 10f);
        star1 = new ImageView(getContext());
        // Width 0 with weight 1 on all five makes them split the row width equally after their
        // margins.
        LayoutParams params1 = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        params1.weight = 1;
        params1.setMargins(marginLeft, 0, 0, 0);
        star1.setLayoutParams(params1);
        addView(star1);
        star2 = new ImageView(getContext());
        LayoutParams params2 = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        params2.weight = 1;
        params2.setMargins(marginLeft, 0, 0, 0);
        star2.setLayoutParams(params2);
        addView(star2);
        star3 = new ImageView(getContext());
        LayoutParams params3 = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        params3.weight = 1;
        params3.setMargins(marginLeft, 0, 0, 0);
        star3.setLayoutParams(params3);
        addView(star3);
        star4 = new ImageView(getContext());
        LayoutParams params4 = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        params4.weight = 1;
        params4.setMargins(marginLeft, 0, 0, 0);
        star4.setLayoutParams(params4);
        addView(star4);
        star5 = new ImageView(getContext());
        LayoutParams params5 = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        params5.weight = 1;
        params5.setMargins(marginLeft, 0, 0, 0);
        star5.setLayoutParams(params5);
        addView(star5);
        starViews.add(star1);
        starViews.add(star2);
        starViews.add(star3);
        starViews.add(star4);
        starViews.add(star5);
    }

    /**
     * The first num stars turn red and the rest gray. For example, setStar(3) gives 3 red and 2
     * gray. Zero or a negative num gives all gray, and 5 or more gives all red. Must run after
     * initAttrs has filled starViews.
     */
    public void setStar(int num) {
        for (int i = 0; i < starViews.size(); i++) {
            ImageView starView = starViews.get(i);
            if (i < num) {
                starView.setImageResource(R.drawable.ic_star_red);
            } else {
                starView.setImageResource(R.drawable.ic_star_gray);
            }
        }
    }

}
