/*
 * Prompt panel with two login images that can animate its own height. Two runnables change the
 * root view's height by one fifth of its measured height every 15 ms. One shrinks it to zero and
 * hides it, the other grows it back to the measured height, and each reposts itself on handler
 * until it reaches its limit.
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

public class LoginPromptView extends BRelativeLayout {

    ImageView imgLoginWechat;
    ImageView imgLoginSina;
    private int maxHeight;
    private int stepHeight;
    /**
     * Current animated height, shared by both runnables; it starts at 0.
     */
    private int animHeight;

    private Handler handler = new Handler();
    private Runnable collapseRunnable = new Runnable() {
        @Override
        public void run() {
            animHeight = animHeight - stepHeight;
            ViewGroup.LayoutParams lp = rootView.getLayoutParams();
            // Example with a measured height of 300: each step is 60, so collapsing from 300 goes
            // 240, 180, 120, 60, 0, and the view is then hidden.
            if (animHeight <= 0) {
                lp.height = 0;
                rootView.setVisibility(View.GONE);
                // Removes every pending post on handler, including any queued expand step.
                handler.removeCallbacksAndMessages(null);
            } else {
                lp.height = animHeight;
                handler.postDelayed(collapseRunnable, 15);
            }
            rootView.setLayoutParams(lp);
            requestLayout();
        }
    };
    private Runnable expandRunnable = new Runnable() {
        @Override
        public void run() {
            animHeight = animHeight + stepHeight;
            ViewGroup.LayoutParams lp = rootView.getLayoutParams();
            // Clamped to maxHeight so the last step does not overshoot.
            if (animHeight >= maxHeight) {
                lp.height = maxHeight;
                handler.removeCallbacksAndMessages(null);
            } else {
                lp.height = animHeight;
                handler.postDelayed(expandRunnable, 15);
            }
            rootView.setLayoutParams(lp);
            requestLayout();
        }
    };

    public LoginPromptView(Context context) {
        super(context);
    }

    public ImageView getImgLoginSina() {
        return imgLoginSina;
    }

    public ImageView getImgLoginWechat() {
        return imgLoginWechat;
    }

    @Override
    public void initAttrs(Context context, AttributeSet attrs, int defStyle) {
        rootView = inflate(context, R.layout.view_personal_login_prompt, this);
        imgLoginSina = (ImageView) findView(R.id.img_login_sina);
        imgLoginWechat = (ImageView) findView(R.id.img_login_wechat);

        // Deferred with post so getMeasuredHeight is read after layout rather than during
        // inflation; until it runs, maxHeight and stepHeight are 0.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                maxHeight = getMeasuredHeight();
                stepHeight = maxHeight / 5;
            }
        });
    }

}
