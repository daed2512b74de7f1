/*
 * A SwipeRefreshLayout that also loads more content when the user drags upward at the end of a
 * bound ListView, GridView or RecyclerView. dispatchTouchEvent records the finger's raw Y on down
 * and move. Scroll callbacks and finger-up then check the end position, the loading flag and the
 * drag distance before calling loadMore. loadMore calls setLoading(true), which hides the refresh
 * spinner, shows the footer and calls OnLoadListener; the caller must call setLoading(false) when
 * its load ends. bindScrollView or setListView must run before any loading can happen.
 */
package com.alletra.kiinii.common.view.listview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkRecycleAdapter;
import com.alletra.kiinii.base.adapter.SgkHeaderFooterAdapter;
import com.alletra.kiinii.common.util.LogUtils;

public class SgkRefreshLayout extends SwipeRefreshLayout {

    private OnLoadListener onLoadListener;
    /**
     * Set true by setLoading(true) and false by setLoading(false); while true it blocks new
     * load-more triggers and makes canRefresh false.
     */
    private boolean loading = false;
    /**
     * When false, loadMore returns at once, though setLoading can still be called directly.
     */
    private boolean allowLoadMore = true;
    /**
     * Inflated in initView; for a ListView it is added as the footer and shown or hidden by
     * setLoading.
     */
    private View footView;
    private ListView listView;
    private GridView gridView;
    private RecyclerView recyclerView;
    /**
     * Refreshed from the RecyclerView in each scroll-state callback; the layout manager must be a
     * LinearLayoutManager or the cast fails.
     */
    private LinearLayoutManager linearLayoutManager;
    /**
     * Raw screen Y of the last ACTION_DOWN and ACTION_MOVE; both are reset to 0 when loading ends.
     */
    private int downY;
    private int moveY;
    private int touchSlop;//划过最小距离

    public SgkRefreshLayout(Context context) {
        this(context, null);
        initView(context);
    }

    public SgkRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        footView = View.inflate(context, R.layout.layout_common_footer, null);
    }

    /**
     * Makes the same end-of-list check as the listener that bindScrollView attaches;
     * getListViewScrollListener exposes it for callers that bind with listenerOnScroll false and
     * attach it themselves.
     */
    private AbsListView.OnScrollListener listViewScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (canLoadMore()) {
                loadMore();
            }
        }
    };

    /**
     * Only ListView and GridView are checked; for a RecyclerView this returns false, so finger-up
     * alone never loads there and only the scroll-state listener does.
     */
    private boolean isAtBottom() {
        if (listView != null && listView.getAdapter() != null) {
            return listView.getLastVisiblePosition() == listView.getAdapter().getCount() - 1;
        }

        if (gridView != null && gridView.getAdapter() != null) {
            return gridView.getLastVisiblePosition() == gridView.getAdapter().getCount() - 1;
        }

        return false;
    }

    private boolean canLoadMore() {
        return isAtBottom() && !loading && isDragEnough();
    }

    /**
     * True when the finger has moved upward by at least the touch slop: down at 800 and move at
     * 780 give 20, which passes a slop of 16. With both values reset to 0 this stays false until a
     * new gesture.
     */
    private boolean isDragEnough() {
        return (downY - moveY) >= touchSlop;
    }

    private void loadMore() {
        if (!allowLoadMore)
            return;

        // Also refuses while a pull-to-refresh runs, so the two never overlap; the listener check
        // keeps setLoading(true) from reaching a null listener.
        if (onLoadListener != null && !loading && !isRefreshing()) {
            LogUtils.debug("SgkRefreshLayout", "loadMoreData");
            setLoading(true);
        }
    }

    /**
     * Lets callers gate a refresh: false while either a load-more or a refresh is in progress.
     */
    public boolean canRefresh() {
        return !isLoading() && !isRefreshing();
    }

    public boolean isLoading() {
        return loading;
    }

    public void bindScrollView(View content, boolean listenerOnScroll) {
        if (content != null && content instanceof ListView) {
            listView = (ListView) content;
            // The footer is added as selectable and stays hidden until loading starts; dividers
            // around it are turned off.
            listView.addFooterView(footView, null, true);
            listView.setFooterDividersEnabled(false);
            footView.setVisibility(GONE);
            if (listenerOnScroll) {
                listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {

                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                        if (canLoadMore()) {
                            loadMore();
                        }
                    }
                });
            }
        } else if (content != null && content instanceof GridView) {
            gridView = (GridView) content;

            if (listenerOnScroll) {
                gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {

                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                        if (canLoadMore()) {
                            loadMore();
                        }
                    }
                });
            }
        } else {
            // Any other view type, or null, ends in the exception below.
            if (content != null && content instanceof RecyclerView) {
                recyclerView = (RecyclerView) content;

                if (listenerOnScroll) {
                    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                            super.onScrollStateChanged(recyclerView, newState);
                            linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                            // This runs only when the scroll state changes, such as when a fling
                            // or drag settles; the loading flag is checked later in loadMore.
                            if (linearLayoutManager.findLastVisibleItemPosition() == linearLayoutManager.getItemCount() - 1) {
                                if (isDragEnough()) {
                                    loadMore();
                                }
                            }
                        }
                    });
                }
            } else {
                throw new RuntimeException("View object is null");
            }
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downY = (int) ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                moveY = (int) ev.getRawY();
                break;
            // Finger-up checks again, so an upward drag at the end of a list or grid can start
            // loading even without a scroll callback.
            case MotionEvent.ACTION_UP:
                if (canLoadMore()) {
                    loadMore();
                }
                break;
        }

        return super.dispatchTouchEvent(ev);
    }

    public AbsListView.OnScrollListener getListViewScrollListener() {
        return listViewScrollListener;
    }

    /**
     * The field initializer assigns this listener during construction, so it is never null here.
     */
    public RecyclerView.OnScrollListener getRecycleViewListener() {
        return recycleViewScrollListener;
    }

    private RecyclerView.OnScrollListener recycleViewScrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            if (linearLayoutManager.findLastVisibleItemPosition() == linearLayoutManager.getItemCount() - 1) {
                if (isDragEnough()) {
                    loadMore();
                }
            }
        }
    };

    public void setAllowLoadMore(boolean allowLoadMore) {
        this.allowLoadMore = allowLoadMore;
    }

    /**
     * Call this before bindScrollView: binding adds the view held here as the ListView footer, and
     * setLoading toggles whatever this field holds.
     */
    public void setFootView(View footView) {
        this.footView = footView;
    }

    public void setListView(View listView) {
        bindScrollView(listView, true);
    }

    public void setLoading(boolean loading) {
        if (loading) {
            // Stops the refresh spinner first, so the refresh and load-more indicators are not
            // shown together.
            setRefreshing(false);
            this.loading = true;
            // RecyclerView and GridView adapters must be an SgkRecycleAdapter and an
            // SgkHeaderFooterAdapter here, and they show the footer themselves.
            if (listView != null)
                footView.setVisibility(VISIBLE);
            else if (recyclerView != null)
                ((SgkRecycleAdapter) recyclerView.getAdapter()).showFooterView(true);
            else if (gridView != null)
                ((SgkHeaderFooterAdapter) gridView.getAdapter()).showFooterView(true);
            // The footer is shown before the listener is called, so a listener that ends loading
            // at once hides it again. Without a listener, a direct setLoading(true) throws here.
            onLoadListener.onLoadMore();
        } else {
            this.loading = false;
            if (listView != null)
                footView.setVisibility(GONE);
            else if (recyclerView != null) {
                if (recyclerView.getAdapter() != null)
                    ((SgkRecycleAdapter) recyclerView.getAdapter()).showFooterView(false);
            } else if (gridView != null)
                if (gridView.getAdapter() != null)
                    ((SgkHeaderFooterAdapter) gridView.getAdapter()).showFooterView(false);
            // Clearing the drag means the next load needs a fresh upward drag, not the one that
            // started this load.
            downY = 0;
            moveY = 0;
        }
    }

    public void setOnLoadListener(OnLoadListener onLoadListener) {
        this.onLoadListener = onLoadListener;
    }

    /**
     * Called when a load starts; the implementer must end with setLoading(false) to hide the
     * footer and allow the next load.
     */
    public interface OnLoadListener {
        void onLoadMore();
    }
}
