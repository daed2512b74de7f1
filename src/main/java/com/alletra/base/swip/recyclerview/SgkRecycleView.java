/*
 * A RecyclerView that lets one extra touch listener see every touch event before normal dispatch.
 * The listener's return value is ignored, so it observes events without consuming them, and
 * super.dispatchTouchEvent always runs afterwards.
 */
package com.alletra.base.swip.recyclerview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class SgkRecycleView extends RecyclerView {

    private View.OnTouchListener onDispatchTouchListener;

    public SgkRecycleView(Context context) {
        super(context);
    }

    public SgkRecycleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SgkRecycleView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setEmtpyView(View view) {

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (onDispatchTouchListener != null) {
            onDispatchTouchListener.onTouch(this, ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Only one listener is held; a new one replaces the old, and null removes it.
     */
    public void setOnDispatchTouchEvent(OnTouchListener listener) {
        this.onDispatchTouchListener = listener;
    }
}
