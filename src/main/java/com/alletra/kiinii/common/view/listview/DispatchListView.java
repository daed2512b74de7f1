/*
 * A ListView that lets an outside touch listener see every event before normal dispatch. It also
 * reports through OnPullUpListener when scrolling reaches the last adapter row.
 */
package com.alletra.kiinii.common.view.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

public class DispatchListView extends ListView {

    private OnPullUpListener pullUpListener;
    private View.OnTouchListener dispatchTouchListener;

    public DispatchListView(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The listener's return value is ignored, so it sees events but cannot consume them.
        if (dispatchTouchListener != null)
            dispatchTouchListener.onTouch(this, ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        if (getAdapter() != null) {
            // An empty adapter gives -1, which this check skips. The callback fires on every
            // scroll change while the last row stays visible, so onLoadMore may be called
            // repeatedly.
            int position = getAdapter().getCount() - 1;
            if (position >= 0 && getLastVisiblePosition() == position) {
                if (pullUpListener != null)
                    pullUpListener.onLoadMore();
            }
        }
    }

    public void setOnDispatchTouchListener(View.OnTouchListener listener) {
        dispatchTouchListener = listener;
    }

    public void setOnPullUpListener(OnPullUpListener listener) {
        pullUpListener = listener;
    }

    public interface OnPullUpListener {
        void onLoadMore();
    }

    public DispatchListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DispatchListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


}
