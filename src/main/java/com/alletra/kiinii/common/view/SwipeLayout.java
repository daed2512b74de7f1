/*
 * A horizontal row that reveals a menu when dragged. The first child is the content and the second
 * is the menu beside it. ViewDragHelper moves whichever child is touched, and
 * onViewPositionChanged shifts the other by the same dx so they stay side by side. On release, the
 * fling speed or the drag distance picks open or closed. animateOpen then settles the content at
 * -menuWidth or 0, and computeScroll drives that slide frame by frame. menuWidth is read in
 * onLayout, so opening depends on a layout pass having happened first.
 */
package com.alletra.kiinii.common.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public class SwipeLayout extends LinearLayout {

    private ViewDragHelper dragHelper;

    private View menuView;
    private View contentView;

    private int menuWidth;
    private boolean openEnabled = true;
    private boolean opened = false;
    private int dragOffset;
    private SwipeLayout.SlideListener slideListener;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        dragHelper = ViewDragHelper.create(this, new DragCallback());
    }


    @Override
    public void computeScroll() {
        super.computeScroll();
        // continueSettling stays true while the settle is still running. Each frame posts another
        // invalidate, so computeScroll runs again until the content reaches its target.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    public boolean isOpenEnabled() {
        return openEnabled;
    }

    /**
     * Reflects the target of the last animateOpen call, not the position during a drag.
     */
    public boolean isOpened() {
        return opened;
    }

    public void animateOpen(boolean open) {
        int finalLeft = open ? -menuWidth : 0;
        dragHelper.smoothSlideViewTo(contentView, finalLeft, 0);
        ViewCompat.postInvalidateOnAnimation(this);

        // The listener and the opened flag are updated when the slide starts, not when it ends,
        // even if the state is unchanged.
        if (slideListener != null) {
            slideListener.onOpenChanged(open);
        }

        opened = open;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The layout expects at least two children in this order: content first, then menu.
        contentView = getChildAt(0);
        menuView = getChildAt(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        menuWidth = menuView.getMeasuredWidth();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);

        // Consumes every event so the helper receives the whole gesture after the down event.
        return true;
    }

    public void setOpen(boolean open) {
        // Sets only openEnabled, which getViewHorizontalDragRange reports to ViewDragHelper. It
        // does not open or close the row; animateOpen does that.
        this.openEnabled = open;
    }

    public void setSlideListener(SwipeLayout.SlideListener slideListener) {
        this.slideListener = slideListener;
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            if (child == contentView) {
                // Keeps the content between fully shifted left by the menu and its rest position.
                // Example: with menuWidth 200 and no padding, left is held within -200 to 0.
                return Math.min(Math.max(-getPaddingLeft() - menuWidth, left), 0);
            } else {
                // Keeps the menu just right of the content. Example: with content width 1080,
                // menuWidth 200 and no padding, the menu's left stays within 880 to 1080.
                int minLeft =  getPaddingLeft() + contentView.getMeasuredWidth() - menuWidth;
                int maxLeft =  getPaddingLeft() + contentView.getMeasuredWidth() + getPaddingRight();

                return Math.min(Math.max(left, minLeft), maxLeft);
            }
        }

        @Override
        public int clampViewPositionVertical(@NonNull View child, int top, int dy) {
            // Rows never move vertically.
            return 0;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return isOpenEnabled() ? menuWidth : 0;
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            // Records the left edge of whichever view moved, which is the value onViewReleased
            // compares against half the menu width.
            dragOffset = left;
            if (changedView == contentView) {
                menuView.offsetLeftAndRight(dx);
            } else {
                contentView.offsetLeftAndRight(dx);
            }

            if (menuView.getVisibility() == GONE) {
                menuView.setVisibility(VISIBLE);
            }
            invalidate();
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            super.onViewReleased(releasedChild, xvel, yvel);

            // a fast fling decides the state, otherwise whether more than half of the menu is shown
            boolean open;
            if (xvel > 800) {
                open = false;
            } else if (xvel < -800) {
                open = true;
            } else {
                // Example: with menuWidth 200, the threshold is -100. An offset of -120 opens the
                // menu, and -80 closes it.
                open = (dragOffset <= -menuWidth / 2);
            }

            animateOpen(open);

        }

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Only the two known children can be dragged.
            return child == contentView || child == menuView;
        }
    }

    public interface SwipeStateListener {
        void onSwipeStart(int pos);

        void onSwipeEnd(int pos);
    }

    /**
     * Receives the target state from animateOpen at the start of each slide.
     */
    public interface SlideListener {
        void onOpenChanged(boolean open);
    }

    /**
     * Told the list position of the row whose swiped-open menu was tapped.
     */
    public interface PositionListener {
        void onPositionChanged(int position);
    }

}
