package com.alletra.kiinii.publish.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.common.util.DensityUtil;

/**
 * Round progress bar: a grey ring with a green arc that grows, clockwise from the top, to the
 * progress set. The arc moves to each new value in a short animation, and a TextView given to
 * setTextView shows the text the listener makes for the value on the way.
 */
public class CircleBarView extends View {

    /**
     * Called while the arc moves from start to end; current is the value reached so far. The
     * values are progress numbers, in the unit of setMaxNum.
     */
    public interface OnAnimationListener {
        void updatePaint(Paint paint, float startAngle, float currentAngle, float endAngle);

        String getProgressText(float startAngle, float currentAngle, float endAngle);
    }

    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private float maxNum = 100.0f;
    private float progressNum;
    private TextView textView;
    private OnAnimationListener onAnimationListener;
    private ValueAnimator animator;

    public CircleBarView(Context context) {
        this(context, null);
    }

    public CircleBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int strokeWidth = DensityUtil.dp2px(context, 4);
        bgPaint.setStyle(Paint.Style.STROKE);
        bgPaint.setStrokeWidth(strokeWidth);
        bgPaint.setColor(getResources().getColor(R.color.common_gray_efef));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(getResources().getColor(R.color.common_green_d46e));
    }

    public void setMaxNum(float maxNum) {
        this.maxNum = maxNum;
        invalidate();
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    public void setOnAnimationListener(OnAnimationListener listener) {
        this.onAnimationListener = listener;
    }

    /**
     * Moves the arc from where it is to num.
     */
    public void setProgressNum(final float num) {
        if (animator != null) {
            animator.cancel();
        }
        final float start = progressNum;
        animator = ValueAnimator.ofFloat(start, num);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progressNum = (float) animation.getAnimatedValue();
                if (onAnimationListener != null) {
                    onAnimationListener.updatePaint(progressPaint, start, progressNum, num);
                    if (textView != null) {
                        textView.setText(onAnimationListener.getProgressText(start, progressNum, num));
                    }
                }
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = progressPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        bounds.set(inset, inset, size - inset, size - inset);
        canvas.drawArc(bounds, 0, 360, false, bgPaint);
        if (maxNum > 0) {
            canvas.drawArc(bounds, -90, 360 * progressNum / maxNum, false, progressPaint);
        }
    }
}
