/*
 * Builds, in code, a centred footer holding one fixed-size text button with a green rounded
 * border. Tapping the button opens the discovery screen through ActivityRouter.
 */
package com.alletra.kiinii.discovery.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.view.BRelativeLayout;
import com.alletra.kiinii.common.util.ActivityRouter;
import com.alletra.kiinii.common.util.DensityUtil;

public class MoreDesignerView extends BRelativeLayout implements OnClickListener {

    public MoreDesignerView(Context context) {
        super(context);
    }

    @Override
    protected void initAttrs(Context context, AttributeSet attrs, int defStyle) {
        setGravity(Gravity.CENTER);
        // Bottom padding is twice the top, e.g. a 10 px divider height gives 10 px above the
        // button and 20 px below it.
        setPadding(0, context.getResources().getDimensionPixelSize(R.dimen.common_listview_divider_height), 0,
                context.getResources().getDimensionPixelSize(R.dimen.common_listview_divider_height) * 2);

        TextView moreView = new TextView(context);
        moreView.setTextColor(getResources().getColor(R.color.green_light3));
        moreView.setText(getContext().getString(R.string.discovery_designer_more));
        moreView.setGravity(Gravity.CENTER);
        moreView.setBackgroundResource(R.drawable.shape_round_green_boder);
        // Size is given in dp and converted to pixels, so the button keeps its physical size
        // across screen densities.
        LayoutParams lp = new LayoutParams(DensityUtil.dp2px(getContext(), 114.0F), DensityUtil.dp2px(getContext(), 31.0F));// 定义子view布局参数
        moreView.setLayoutParams(lp);
        addView(moreView);
        // This view is the listener, and onClick does not check which view was tapped, since the
        // button is the only view registered.
        moreView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        ActivityRouter.openDiscovery(getContext());
    }

}
