// Stand-in for com.hedgehog.ratingbar.RatingBar (not served by a registry): a row of five stars,
// filled up to the star count given to setStar(float) (a fraction fills part of a star).
package com.hedgehog.ratingbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class RatingBar extends View {

    private static final int STAR_COUNT = 5;
    private static final String STAR = "\u2605";

    private final Paint fullPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float star;

    public RatingBar(Context context) {
        this(context, null);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float size = 16 * context.getResources().getDisplayMetrics().density;
        fullPaint.setTextSize(size);
        fullPaint.setColor(Color.rgb(0xFF, 0xB4, 0x00));
        emptyPaint.setTextSize(size);
        emptyPaint.setColor(Color.LTGRAY);
    }

    public void setStar(float star) {
        this.star = Math.max(0f, Math.min(STAR_COUNT, star));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics fm = fullPaint.getFontMetrics();
        int w = (int) Math.ceil(fullPaint.measureText(STAR) * STAR_COUNT) + getPaddingLeft() + getPaddingRight();
        int h = (int) Math.ceil(fm.descent - fm.ascent) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float starWidth = fullPaint.measureText(STAR);
        float x = getPaddingLeft();
        float y = getPaddingTop() - fullPaint.getFontMetrics().ascent;
        for (int i = 0; i < STAR_COUNT; i++) {
            canvas.drawText(STAR, x, y, emptyPaint);
            float fill = Math.max(0f, Math.min(1f, star - i));
            if (fill > 0f) {
                canvas.save();
                canvas.clipRect(x, 0, x + starWidth * fill, getHeight());
                canvas.drawText(STAR, x, y, fullPaint);
                canvas.restore();
            }
            x += starWidth;
        }
    }
}
