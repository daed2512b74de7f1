/*
 * Vertical menu button with an icon above a centered title. The view is its own click listener and
 * forwards each click to the inherited clickListener, along with that listener's own type,
 * position and data, so the caller decides what a tap does.
 */
package com.alletra.kiinii.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.view.BLinearLayout;
import com.alletra.kiinii.common.util.StringUtils;

public class MenuButtonView extends BLinearLayout implements View.OnClickListener{

    private ImageView iconView;
    private TextView titleView;

    public MenuButtonView(Context context) {
        super(context);
    }

    @Override
    protected void initAttrs(final Context context, AttributeSet attrs, int defStyleAttr) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        iconView = new ImageView(getContext());
        iconView.setLayoutParams(layoutParams);
        // CENTER_CROP fills the size set by setIconSize and crops any overflow instead of
        // distorting the image.
        iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(iconView);

        // The title spans the full width, so its centered text lines up under the icon.
        LinearLayout.LayoutParams titleLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleView = new TextView(getContext());
        titleView.setLayoutParams(titleLayoutParams);
        titleView.setTextColor(getResources().getColor(R.color.common_black));
        titleView.setGravity(Gravity.CENTER_HORIZONTAL);
        addView(titleView);

        setOnClickListener(this);
    }

    /**
     * Sizes are in pixels. This updates the params created in initAttrs and does nothing if the
     * icon has none.
     */
    public void setIconSize(int width, int height){
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) iconView.getLayoutParams();
        if (layoutParams != null){
            layoutParams.width = width;
            layoutParams.height = height;
            iconView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Changes only the title's pixel margins; for example, a top value sets the gap below the
     * icon.
     */
    public void setTitleMargins(int left, int top, int right, int bottom){
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) titleView.getLayoutParams();
        if (layoutParams != null){
            layoutParams.setMargins(left, top, right, bottom);
            titleView.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onClick(View v) {
        // Without a listener, taps are ignored. The view passed on is the view that was clicked.
        if(clickListener != null) {
            clickListener.clickView(v, clickListener.getType(), clickListener.getPos(), clickListener.getData());
        }
    }

    public void setImageResId(int iconResID){
        iconView.setImageResource(iconResID);
    }

    public void setTitle(String title){
        titleView.setText(StringUtils.nullToEmpty(title));
    }
}
