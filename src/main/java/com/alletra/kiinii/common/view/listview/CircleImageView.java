/*
 * A circular ImageView whose oval background carries a drop shadow. On Lollipop and later the
 * platform draws the shadow from elevation. On older versions ShadowOvalShape paints a gradient
 * ring and a shadow layer, and the view adds padding and extra measured size so the ring fits. The
 * constructor builds the background once, setBackgroundColor later recolors that same shape, and
 * setAnimationListener relays the view's animation start and end.
 */
package com.alletra.kiinii.common.view.listview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.view.animation.Animation;
import android.widget.ImageView;

public class CircleImageView extends ImageView {

    private Animation.AnimationListener animationListener;
    /**
     * Shadow width in pixels (3.5dp), used only below Lollipop for the padding, the measured size
     * and the drawn ring.
     */
    private int shadowRadius;

    public CircleImageView(Context context, int color, final float radius) {
        super(context);
        final float density = getContext().getResources().getDisplayMetrics().density;
        // radius is in dp; for example, radius 20 at density 2 gives an 80px diameter and a 7px
        // shadow radius.
        final int diameter = (int) (radius * density * 2);
        final int shadowYOffset = (int) (density * 1.75f);
        final int shadowXOffset = (int) (density * 0);
        shadowRadius = (int) (density * 3.5f);

        ShapeDrawable circle;
        if (isLollipopOrLater()) {
            circle = new ShapeDrawable(new OvalShape());
            ViewCompat.setElevation(this, 4 * density);
        } else {
            OvalShape oval = new ShadowOvalShape(shadowRadius, diameter);
            circle = new ShapeDrawable(oval);
            // setShadowLayer on a shape needs software rendering, hence the software layer on this
            // view.
            ViewCompat.setLayerType(this, ViewCompat.LAYER_TYPE_SOFTWARE, circle.getPaint());
            circle.getPaint().setShadowLayer(shadowRadius, shadowXOffset, shadowYOffset, 503316480);
            int padding = shadowRadius;
            // set padding so the inner image sits correctly within the shadow.
            setPadding(padding, padding, padding, padding);
        }
        circle.getPaint().setColor(color);
        setBackgroundDrawable(circle);
    }

    private boolean isLollipopOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * Relays the view's animation end to the listener, passing the animation currently set on the
     * view.
     */
    @Override
    public void onAnimationEnd() {
        super.onAnimationEnd();
        if (animationListener != null) {
            animationListener.onAnimationEnd(getAnimation());
        }
    }

    /**
     * Same relay for the animation start.
     */
    @Override
    public void onAnimationStart() {
        super.onAnimationStart();
        if (animationListener != null) {
            animationListener.onAnimationStart(getAnimation());
        }
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (!isLollipopOrLater()) {
            // Below Lollipop, each side grows by the shadow on both edges: an 80px image measures
            // 94px with a 7px shadow radius.
            setMeasuredDimension(getMeasuredWidth() + shadowRadius * 2, getMeasuredHeight()
                    + shadowRadius * 2);
        }
    }

    public void setAnimationListener(final Animation.AnimationListener listener) {
        this.animationListener = listener;
    }

    @Override
    public void setBackgroundColor(final int color) {
        // Recolors the oval's paint instead of replacing the background, so the shadow shape
        // stays; a background that is not a ShapeDrawable is left unchanged.
        if (getBackground() instanceof ShapeDrawable) {
            ((ShapeDrawable) getBackground()).getPaint().setColor(color);
        }
    }

    /**
     * Takes a color resource id and resolves it before recoloring.
     */
    public void setBackgroundColorRes(final int colorRes) {
        setBackgroundColor(getContext().getResources().getColor(colorRes));
    }

    /**
     * An oval that paints a soft gradient ring around the filled circle, both centered in the
     * view.
     */
    private class ShadowOvalShape extends OvalShape {
        private RadialGradient shader;
        private Paint shadowPaint = new Paint();
        private int diameter;

        public ShadowOvalShape(final int shadowRadius, final int diameter) {
            CircleImageView.this.shadowRadius = shadowRadius;
            this.diameter = diameter;
            shader =
                    new RadialGradient(this.diameter / 2, this.diameter / 2,
                            CircleImageView.this.shadowRadius, new int[]{
                            0x3D000000, Color.TRANSPARENT
                    }, null,
                            Shader.TileMode.CLAMP);
            shadowPaint.setShader(shader);
        }

        @Override
        public void draw(final Canvas canvas, final Paint paint) {
            final int viewWidth = CircleImageView.this.getWidth();
            final int viewHeight = CircleImageView.this.getHeight();
            // The shadow circle is drawn first and reaches shadowRadius past the fill; the fill
            // then goes on top with the drawable's colored paint.
            canvas.drawCircle(viewWidth / 2, viewHeight / 2, (diameter / 2 + shadowRadius),
                    shadowPaint);
            canvas.drawCircle(viewWidth / 2, viewHeight / 2, (diameter / 2), paint);
        }
    }
}
