/*
 * Draws an animated check mark inside a circular arc centred in the view, and announces completion
 * through the default EventBus. Each onDraw schedules another redraw 50 ms later, then advances
 * progress and raises the check's alpha, so the picture changes frame by frame from these shared
 * fields. Once progress passes the last stage, the string "tobesuccess" is posted a single time,
 * and it is not posted again until reset() clears the flag.
 */
package com.geetest.sdk;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.alletra.kiinii.common.util.DensityUtil;

public class GT3View extends View {
    /**
     * 进度条的半径
     */
    private int size;

    /**
     * 进度条的画笔
     */
    private Paint arcPaint;

    /**
     * 对勾的路径
     */
    private Path path;

    /**
     * 绘制对勾的画笔
     */
    private Paint linePaint;

    /**
     * 当前的进度，也就是绘制弧度的度数
     */
    private int progress;

    /**
     * 绘制对勾的画笔的透明度
     */
    private int alpha;

    /**
     * Set when the completion event has been posted, so that later frames in the final stage do
     * not post it again.
     */
    private boolean successPosted;

    /**
     * Kept so that onDraw can convert dp to pixels on every frame.
     */
    private Context context;

    public GT3View(Context context) {
        super(context);
        initPaints(context);
    }

    public GT3View(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    public GT3View(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context);
    }

    /**
     * 初始化画笔
     *
     * @param context the context
     */
    private void initPaints(Context context) {
        this.context = context;
        path = new Path();
        arcPaint = new Paint(1536);
        arcPaint.setAntiAlias(true);
        arcPaint.setColor(0xFF80D6AB);
        arcPaint.setStrokeWidth(DensityUtil.dp2px(context, 2.0F));
        arcPaint.setStyle(Paint.Style.STROKE);
        alpha = 1;
        // Shares the arc's colour and stroke style, but the check line is 3 dp wide against the
        // arc's 2 dp.
        linePaint = new Paint(1536);
        linePaint.setAntiAlias(true);
        linePaint.setColor(0xFF80D6AB);
        linePaint.setStrokeWidth(DensityUtil.dp2px(context, 3.0F));
        linePaint.setStyle(Paint.Style.STROKE);

    }

    /**
     * 进度归零
     */
    public void reset() {
        // Rewinds the stage counter, alpha and the success notice; the path is rebuilt every frame.
        progress = 0;
        alpha = 1;
        successPosted = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is derived again on every frame from 12 dp.
        size = DensityUtil.dp2px(context, 12.0F);
        // The next frame is scheduled before any branch runs, so redraws continue every 50 ms even
        // after the final stage is reached.
        this.postInvalidateDelayed(50);
        super.onDraw(canvas);
        // Clearing the path first stops the check's segments from piling up across frames.
        path.reset();
        // Progress runs 0, 80, 160, 200, 240, 320, 380, 440, 500, 560, 620 across frames. Frames
        // up to 240 draw a sweep equal to progress, later frames draw a fixed 300-degree sweep,
        // and the frame at 620 is the first to reach the else branch.
        if (progress <= 100) {
            // The check's drawn alpha runs 31, 61, 101, 141, 171 and then 255 from the fourth
            // stage on. The final branch never calls setAlpha, so 255 stays in effect there.
            alpha += 30;
            linePaint.setAlpha(alpha);
            // The three points are offset from the view centre in units of size/22, with integer
            // division; a size of 22 gives the offsets (-13,-2), (-2,+10) and (+22,-16).
            path.moveTo((getWidth() / 2) - (size * 13 / 22), (getHeight() / 2) - (size * 2 / 22));
            path.lineTo((getWidth() / 2) - (size * 2 / 22), (getHeight() / 2) + (size * 10 / 22));
            path.lineTo((getWidth() / 2) + (size * 22 / 22), getHeight() / 2 - (size * 16 / 22));
            canvas.drawPath(path, linePaint);
            // The translation comes after the path is drawn, so only the arc is laid out around an
            // origin at the view centre.
            canvas.translate(getWidth() / 2, getHeight() / 2);
            RectF rectF = new RectF(-size, -size, size, size);
            // The arc starts at 300 degrees and sweeps backwards by progress degrees, because a
            // negative sweep runs counter-clockwise on an Android canvas.
            canvas.drawArc(rectF, 360 - 60, -progress, false, arcPaint);
            progress += 80;
        } else if (progress > 100 && progress <= 200) {
            alpha = alpha + 40;
            linePaint.setAlpha(alpha);
            path.moveTo((getWidth() / 2) - (size * 13 / 22), (getHeight() / 2) - (size * 2 / 22));
            path.lineTo((getWidth() / 2) - (size * 2 / 22), (getHeight() / 2) + (size * 10 / 22));
            path.lineTo((getWidth() / 2) + (size * 22 / 22), getHeight() / 2 - (size * 16 / 22));
            canvas.drawPath(path, linePaint);
            canvas.translate(getWidth() / 2, getHeight() / 2);
            RectF rectF = new RectF(-size, -size, size, size);
            canvas.drawArc(rectF, 360 - 60, -progress, false, arcPaint);
            progress += 40;
        } else if (progress > 200 && progress <= 300) {
            alpha = alpha + 30;
            linePaint.setAlpha(alpha);
            path.moveTo((getWidth() / 2) - (size * 13 / 22), (getHeight() / 2) - (size * 2 / 22));
            path.lineTo((getWidth() / 2) - (size * 2 / 22), (getHeight() / 2) + (size * 10 / 22));
            path.lineTo((getWidth() / 2) + (size * 22 / 22), getHeight() / 2 - (size * 16 / 22));
            canvas.drawPath(path, linePaint);
            canvas.translate(getWidth() / 2, getHeight() / 2);
            RectF rectF = new RectF(-size, -size, size, size);
            canvas.drawArc(rectF, 360 - 60, -progress, false, arcPaint);
            progress += 80;
        } else if (progress > 300 && progress < 600) {
            alpha = 255;
            linePaint.setAlpha(alpha);
            path.moveTo((getWidth() / 2) - (size * 13 / 22), (getHeight() / 2) - (size * 2 / 22));
            path.lineTo((getWidth() / 2) - (size * 2 / 22), (getHeight() / 2) + (size * 10 / 22));
            path.lineTo((getWidth() / 2) + (size * 22 / 22), getHeight() / 2 - (size * 16 / 22));
            canvas.drawPath(path, linePaint);
            canvas.translate(getWidth() / 2, getHeight() / 2);
            RectF rectF = new RectF(-size, -size, size, size);
            // A sweep of -360+60 = -300 degrees leaves a fixed 60-degree gap in the circle.
            canvas.drawArc(rectF, 360 - 60, -360 + 60, false, arcPaint);
            progress += 60;
        } else {
            path.moveTo((getWidth() / 2) - (size * 13 / 22), (getHeight() / 2) - (size * 2 / 22));
            path.lineTo((getWidth() / 2) - (size * 2 / 22), (getHeight() / 2) + (size * 10 / 22));
            path.lineTo((getWidth() / 2) + (size * 22 / 22), getHeight() / 2 - (size * 16 / 22));
            canvas.drawPath(path, linePaint);
            canvas.translate(getWidth() / 2, getHeight() / 2);
            RectF rectF = new RectF(-size, -size, size, size);
            canvas.drawArc(rectF, 360 - 60, -360 + 60, false, arcPaint);
            // Progress no longer changes here, so the event is posted once per run until reset.
            if (!successPosted) {
                successPosted = true;
                // Subscribers to String events on the default bus receive the literal
                // "tobesuccess".
                org.greenrobot.eventbus.EventBus.getDefault().post("tobesuccess");
            }
        }
    }
}
