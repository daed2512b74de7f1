/*
 * Shows the loading layout and takes clicks itself. onClick does nothing, but having a listener
 * makes the view clickable, so taps are consumed here instead of reaching views underneath.
 */
package com.alletra.kiinii.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.view.BRelativeLayout;

public class CommonLoadingView extends BRelativeLayout implements View.OnClickListener {
    public CommonLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CommonLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonLoadingView(Context context) {
        super(context);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void initAttrs(final Context context, AttributeSet attrs, int defStyleAttr) {
        inflateLayout(R.layout.view_common_loading_view);
        setOnClickListener(this);
    }
}
