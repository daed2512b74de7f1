/*
 * Fills vertical space with one full-width child of a fixed pixel height and an optional
 * background. Only the constructors that take a height build that child; the others leave the
 * layout empty.
 */
package com.alletra.kiinii.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class PlaceHolderView extends LinearLayout{

    private int height;
    private int backgroundResId;

    public PlaceHolderView(Context context) {
        super(context);
    }

    /**
     * Reads the height and backgroundResId fields rather than its parameters, so the constructors
     * set those fields before calling it. A background id of 0 or below leaves the child without a
     * background, and a height of 0 gives a child with no height.
     */
    protected void initView(final Context context, AttributeSet attrs, int defStyleAttr){
        View placeHolderView = new View(getContext());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, height);
        placeHolderView.setLayoutParams(layoutParams);
        if (backgroundResId > 0) {
            placeHolderView.setBackgroundResource(backgroundResId);
        }
        addView(placeHolderView);
    }

    public PlaceHolderView(Context context, int height) {
        super(context);
        this.height = height;
        initView(context, null, -1);
    }

    public PlaceHolderView(Context context, int height, int backgroundResId) {
        super(context);
        this.height = height;
        this.backgroundResId = backgroundResId;
        initView(context, null, -1);
    }

    public PlaceHolderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlaceHolderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
