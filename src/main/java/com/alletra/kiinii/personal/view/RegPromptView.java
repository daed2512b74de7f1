/*
 * A register prompt panel with two login icons exposed through getters, plus a height animation
 * that shrinks or grows the panel in fixed steps. Once laid out, the panel records its measured
 * height and a step of one fifth of it. The collapse and expand runnables then change the layout
 * height by that step every 15 ms until it reaches zero or the full height.
 */
package com.alletra.kiinii.personal.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.view.BRelativeLayout;

public class RegPromptView extends BRelativeLayout {
    ImageView imgLoginSina;
    ImageView imgLoginWechat;

    public RegPromptView(Context context) {
        super(context);
    }

    @Override
    public void initAttrs(Context context, AttributeSet attrs, int defStyleAttr) {
        // Inflates into this view itself and keeps the result in the inherited rootView, which the
        // runnables resize.
        rootView = View.inflate(context, R.layout.view_personal_register_prompt, this);
        imgLoginSina           = (ImageView) findView(R.id.img_login_sina);
        imgLoginWechat         = (ImageView) findView(R.id.img_login_wechat);

        // 测量完成后记录完整高度与动画步长
        rootView.post(new Runnable() {
            @Override
            public void run() {
                fullHeight = getMeasuredHeight();
                animStep   = fullHeight / 5;
            }
        });

    }

    public ImageView getImgLoginSina() {
        return imgLoginSina;
    }

    public ImageView getImgLoginWechat() {
        return imgLoginWechat;
    }

    private Handler animHandler = new Handler();
    private int currentHeight;
    private int animStep;
    private int fullHeight;

    /**
     * From 252 with step 50 the height goes 202, 152, 102, 52 and 2. The next step falls below
     * zero, so the height becomes 0, the panel is hidden and every pending post on animHandler is
     * dropped.
     */
    private Runnable collapseRunnable = new Runnable() {
        @Override
        public void run() {
            currentHeight -= animStep;
            ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
            if (currentHeight <= 0) {
                layoutParams.height = 0;
                rootView.setVisibility(View.GONE);
                animHandler.removeCallbacksAndMessages(null);
            } else {
                layoutParams.height = currentHeight;
                animHandler.postDelayed(collapseRunnable, 15);
            }
            rootView.setLayoutParams(layoutParams);
            requestLayout();
        }
    };

    /**
     * With full height 252 and step 50 it grows 50, 100, 150, 200 and 250, then clamps to 252 and
     * stops.
     */
    private Runnable expandRunnable = new Runnable() {
        @Override
        public void run() {
            currentHeight += animStep;
            ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
            if (currentHeight >= fullHeight) {
                layoutParams.height = fullHeight;
                animHandler.removeCallbacksAndMessages(null);
            } else {
                layoutParams.height = currentHeight;
                animHandler.postDelayed(expandRunnable, 15);
            }
            rootView.setLayoutParams(layoutParams);
            requestLayout();
        }
    };
}
