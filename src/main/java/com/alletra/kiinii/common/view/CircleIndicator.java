/*
 * Highlights the child image that matches the selected page of a ViewPager. setViewPager registers
 * this view as a page change listener, and onPageSelected passes the page index to
 * setSelectedPosition, which swaps image resources between the old child and the new one. Only
 * page selection is used; scroll progress and scroll state are ignored.
 */
package com.alletra.kiinii.common.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alletra.kiinii.base.view.BLinearLayout;
import com.alletra.kiinii.common.util.DensityUtil;

/**
 * ViewPager indicator
 */
public class CircleIndicator extends BLinearLayout implements ViewPager.OnPageChangeListener {
    /**
     * Both values are passed to setImageResource, so they are drawable resource ids, not color
     * values.
     */
    private int unselectedColor;
    private int selectedColor;

    /**
     * Starts at 0, so child 0 counts as selected before any page change.
     */
    private int selectedPosition;

    public CircleIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleIndicator(Context context) {
        super(context);
    }

    /**
     * The indicator spans the full width, has 5 dp above and below, and lays its children out in a
     * centered horizontal row.
     */
    @Override
    protected void initAttrs(Context context, AttributeSet attrs, int defStyleAttr) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = DensityUtil.dp2px(getContext(), 5);
        params.bottomMargin = DensityUtil.dp2px(getContext(), 5);
        setLayoutParams(params);
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    public void setCircleCount(int circleCount) {
    }

    public void setSelectedPosition(int selectedPosition) {
        // Out-of-range and unchanged positions are ignored. Moving from 0 to 2 gives child 0 the
        // unselected resource and child 2 the selected one; every child touched is cast to
        // ImageView.
        if (selectedPosition >= 0 && selectedPosition < getChildCount() && selectedPosition != this.selectedPosition) {
            ((ImageView) getChildAt(this.selectedPosition)).setImageResource(this.unselectedColor);
            ((ImageView) getChildAt(selectedPosition)).setImageResource(this.selectedColor);
            this.selectedPosition = selectedPosition;
        }
    }

    /**
     * A null pager is ignored. Each call adds another registration, and a repeated callback for
     * the same page changes nothing because the position is unchanged.
     */
    public void setViewPager(ViewPager viewPager) {
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(this);
        }
    }

    public void setCircleDiameter(int circleDiameter) {
    }

    public void setUnselectedColor(int unselectedColor) {
        this.unselectedColor = unselectedColor;
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    @Override
    public void onPageSelected(int position) {
        setSelectedPosition(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
