/*
 * Combines a SwipeRefreshLayout, an empty-view container and an SgkRecycleView, inflated from one
 * layout, into a list widget with headers, footers, pull to refresh, load more and an empty state.
 * Any adapter passed to setAdapter is wrapped in HeaderViewRecyclerAdapter. An EmptyStateObserver
 * on that wrapper shows the empty view whenever the wrapped adapter has no items. A scroll
 * listener tests each downward scroll against numberBeforeMore; when it fires, it appends the
 * progress footer, marks loading and calls the OnMoreListener, and the caller later clears that
 * state with resetMoreState or setEnableLoadMore(false). Headers added before an adapter exists
 * are held locally and copied into the wrapper by setAdapter.
 */
package com.alletra.base.swip.recyclerview;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alletra.base.R;

import java.util.ArrayList;
import java.util.List;

public class EMRecyclerView extends FrameLayout {

    private int paddingTop;
    private int paddingBottom;
    private int paddingLeft;
    private int paddingRight;

    /**
     * Scrollbar style read from attributes; -1 leaves the RecyclerView's own style untouched.
     */
    private int scrollbarStyle;
    //用来指定组件里面的空视图
    private int emptyLayoutId;
    /**
     * Layout resource inflated once in initView as the load-more footer view.
     */
    private int moreProgressLayoutId;

    public static enum LayoutManagerType {
        LINEAR,
        GRID
    }

    /**
     * Root layout inflated into this frame; initView and setupRecyclerView look up id_ptr_layout,
     * id_empty and id_recyclerview in it, and the last must be an SgkRecycleView.
     */
    private int mainLayoutId;
    private boolean clipToPadding;
    /**
     * Uniform padding from the recyclerPadding attribute; -1 means unset, and then the four
     * per-side values are applied instead.
     */
    private int padding;

    private SwipeRefreshLayout pullRefreshLayout;
    private com.alletra.base.swip.recyclerview.OnMoreListener onMoreListener;
    private SwipeRefreshLayout.OnRefreshListener refreshListener;

    private HeaderViewRecyclerAdapter adapter;

    /**
     * Null when no empty layout was configured; showEmptyView and hideEmptyView then do nothing
     * and emptyViewShown stays false.
     */
    private EmptyViewCallback emptyView;
    private View moreProgressView;
    private SgkRecycleView recyclerView;
    private EmptyStateObserver observer;
    /**
     * Chosen from the layout manager on the first scroll check and then kept; setLayoutManager
     * does not clear it.
     */
    private LayoutManagerType layoutManagerType;

    /**
     * Load more fires once the count from the last visible position to the end of the list is at
     * or below this value.
     */
    private int numberBeforeMore = 1;
    /**
     * True from the moment the progress footer is added until it is removed, and while true no
     * further load more is triggered.
     */
    private boolean loadingMore = false;
    /**
     * While true, isLoadMoreNeeded always returns false.
     */
    private boolean loadMoreDisabled;
    private boolean emptyViewShown;
    /**
     * Views held while no adapter is set; setAdapter copies them into a newly created wrapper.
     */
    private List<View> headerViews = new ArrayList<>();
    private List<View> footerViews = new ArrayList<>();

    public EMRecyclerView(Context context) {
        this(context, null);
    }

    public EMRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EMRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Attributes must be read first because initView inflates the configured layouts and
        // setupRecyclerView applies the padding values.
        loadAttributes(attrs);
        initView();
    }

    /**
     * Replaces the adapter with a clone that shares the header and footer lists, so setAdapter
     * re-registers the observer and hands the RecyclerView a fresh wrapper.
     */
    private void resetAdapter() {
        this.setAdapter(this.adapter.clone());
    }

    private void showEmptyView() {
        if (emptyView != null) {
            emptyView.show();
            emptyViewShown = true;
        }
    }

    /**
     * Sets loadingMore and appends the progress footer; the wrapper ignores a footer it already
     * holds, so repeated calls add it only once.
     */
    private void addMoreProgressView() {
        if (adapter != null) {
            loadingMore = true;
            //如果已经滑动到底部了，加个footer
            adapter.addFooterView(moreProgressView);
        }
    }

    /**
     * The adapter is updated first; only on success is it rebound and the view recorded locally,
     * with the index clamped so List.add cannot go past the end of the local list.
     */
    private boolean addHeaderViewAt(int index, View view) {
        boolean added = adapter.addHeaderView(index, view);
        if (added) {
            resetAdapter();
            addHeaderViewToList(Math.min(index, headerViews.size()), view);
        }
        return added;
    }

    /**
     * A view already in the list is skipped; List.add throws IndexOutOfBoundsException when index
     * exceeds the list size.
     */
    private boolean addHeaderViewToList(final int index, final View view) {
        boolean added = false;
        if (!headerViews.contains(view)) {
            headerViews.add(index, view);
            added = true;
        }
        return added;
    }

    private void hideEmptyView() {
        if (emptyView != null) {
            emptyView.hide();
            emptyViewShown = false;
        }
    }

    private void removeMoreProgressView() {
        if (adapter != null) {
            loadingMore = false;
            adapter.removeFooterView(moreProgressView);
        }
    }

    private void initView() {
        // In the layout editor nothing is inflated, so the observer and all view fields stay null.
        if (isInEditMode()) {
            return;
        }
        observer = new EmptyStateObserver();
        View view = LayoutInflater.from(getContext()).inflate(mainLayoutId, this);
        pullRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.id_ptr_layout);
        // Pull to refresh starts disabled; enablePullRefresh turns it on only once a refresh
        // listener is set.
        disablePullRefresh();
        noOp();
        moreProgressView = LayoutInflater.from(getContext()).inflate(moreProgressLayoutId, null);
        // The factory returns null when no empty layout id was given.
        emptyView = new EmptyViewFactory().create((ViewGroup) view.findViewById(R.id.id_empty), emptyLayoutId);
        if (null != emptyView) {
            emptyView.attach(this);
        }
        setupRecyclerView(view);
    }

    public boolean isRefreshing() {
        return pullRefreshLayout.isRefreshing();
    }

    /**
     * Drops any load-more footer before showing the refresh spinner, so the two indicators are not
     * shown together.
     */
    public void refresh() {
        noOp();
        removeMoreProgressView();
        pullRefreshLayout.setRefreshing(true);
    }

    public HeaderViewRecyclerAdapter getAdapter() {
        return adapter;
    }

    public View getEmptyView() {
        View v = null;
        if (emptyView != null) {
            v = emptyView.getView();
        }
        return v;
    }

    protected List<View> getFooterViews() {
        // Before an adapter is set these come from the local lists, afterwards from the wrapper.
        return this.hasWrappedAdapter() ? adapter.getFooterViews() : footerViews;
    }

    public int getFooterViewsCount() {
        return this.hasWrappedAdapter() ? adapter.getFooterCount() : footerViews.size();
    }

    protected List<View> getHeaderViews() {
        return this.hasWrappedAdapter() ? adapter.getHeaderViews() : headerViews;
    }

    public int getHeaderViewsCount() {
        // addHeaderView(View) uses this count as the insertion index, so it appends after the
        // existing headers.
        return adapter != null ? adapter.getHeaderCount() : headerViews.size();
    }

    public SwipeRefreshLayout getPullRefreshLayout() {
        return pullRefreshLayout;
    }

    public SgkRecycleView getRecyclerView() {
        return recyclerView;
    }

    public RecyclerView.Adapter getWrappedAdapter() {
        return this.adapter != null ? adapter.getWrappedAdapter() : null;
    }

    /**
     * Add a view to be shown at the specified index in the header section of the list.
     */
    public boolean addHeaderView(int index, View view) {
        boolean added = false;
        // With an adapter, the view goes into the wrapper and is mirrored locally; otherwise it is
        // only held locally until setAdapter copies it.
        if (this.hasWrappedAdapter()) {
            //是由添加到adapter中的
            added = addHeaderViewAt(index, view);
        } else {
            added = addHeaderViewToList(index, view);
        }
        return added;
    }

    /**
     * Add a view to be shown at end of the header section of the list.
     */
    public boolean addHeaderView(View view) {
        return addHeaderView(getHeaderViewsCount(), view);
    }

    /**
     * Disables Pull To Refresh.
     */
    public void disablePullRefresh() {
        pullRefreshLayout.setEnabled(false);
    }

    /**
     * Enables Pull To Refresh.
     * <p/>
     * Remember: enabling Pull To Refresh you must set a listener using setOnRefreshListener to
     * respond to the refresh a user might trigger. Not setting a listener while enabling Pull To
     * Refresh will make the library to ignore it and do nothing.
     */
    public void enablePullRefresh() {
        // Without a stored listener this does nothing, so the refresh gesture stays off.
        if (refreshListener != null) {
            pullRefreshLayout.setEnabled(true);
        }
    }

    /**
     * Reset more state
     */
    public void resetMoreState() {
        // Used after a load completes: removes the progress footer, clears loadingMore and
        // re-enables pull to refresh if a listener exists.
        removeMoreProgressView();
        enablePullRefresh();
    }

    /**
     * Set the refreshing to false, which will make the pull to refresh view to
     * be hidden, and show the list.
     */
    public void onRefreshComplete() {
        noOp();
        pullRefreshLayout.setRefreshing(false);
        recyclerView.setVisibility(View.VISIBLE);
    }

    public boolean hasWrappedAdapter() {
        return this.adapter != null;
    }

    public void setAdapter(final RecyclerView.Adapter adapter) {
        //不支持空adapter
        if (adapter == null) {
            // The null check runs before the previous wrapper is touched, so a rejected call
            // leaves the current state as it was.
            throw new RuntimeException("adapter cannot be null");
        } else {
            if (this.adapter != null) {
                // The observer moves from the old wrapper to the new one, so only the current
                // wrapper drives the empty view.
                this.adapter.unregisterAdapterDataObserver(observer);
            }
            //是否由HeaderViewRecyclerAdapter组合的adapter,是则直接使用防止嵌套,不是则重新new一个
            if (adapter instanceof HeaderViewRecyclerAdapter) {
                // An existing wrapper is used as it is, with its own header and footer lists, so
                // wrappers do not nest; any other adapter gets a new wrapper seeded with the
                // locally held views.
                this.adapter = (HeaderViewRecyclerAdapter) adapter;
            } else {
                this.adapter = new HeaderViewRecyclerAdapter(adapter);
                this.adapter.getHeaderViews().addAll(headerViews);
                this.adapter.getFooterViews().addAll(footerViews);
            }
            this.adapter.registerAdapterDataObserver(observer);
            recyclerView.setAdapter(this.adapter);
        }
    }

    public void setEmptyView(View emptyView) {
        // The old callback is detached first; a null view stops there and leaves that callback in
        // the field.
        if (this.emptyView != null) {
            this.emptyView.detach(this);
        }
        if (emptyView != null) {
            ((ViewGroup) findViewById(R.id.id_empty)).addView(emptyView);
            // The callback wraps the id_empty container rather than the given view, so show and
            // hide toggle the whole container.
            this.emptyView = new SimpleEmptyView((ViewGroup) findViewById(R.id.id_empty));
        }
    }

    /**
     * 设置是否启用上拉加载更多
     */
    public void setEnableLoadMore(boolean isEnable) {
        // Returns early when the requested state already holds. Disabling also removes the
        // progress footer and clears loadingMore; enabling only clears the flag.
        if (loadMoreDisabled == !isEnable) {
            return;
        }
        loadMoreDisabled = !isEnable;
        if (adapter != null) {
            if (!isEnable) {
                removeMoreProgressView();
            }
        }
    }

    public void setLayoutManager(RecyclerView.LayoutManager layout) {
        recyclerView.setLayoutManager(layout);
    }

    /**
     * Compared against the remaining item count in isLoadMoreNeeded.
     */
    public void setNumberBeforeMoreIsCalled(int numberBeforeMore) {
        this.numberBeforeMore = numberBeforeMore;
    }

    public void setOnMoreListener(com.alletra.base.swip.recyclerview.OnMoreListener onMoreListener) {
        this.onMoreListener = onMoreListener;
    }

    /**
     * The listener is stored before enablePullRefresh runs because that method checks it; a null
     * listener leaves the enabled state as it was.
     */
    public void setRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        this.refreshListener = listener;
        pullRefreshLayout.setOnRefreshListener(listener);
        enablePullRefresh();
    }

    protected void loadAttributes(AttributeSet attrs) {
        // Missing attributes fall back to defaults: the bundled progress layout, no clipping,
        // padding -1 with per-side padding 0, scrollbar style -1, no empty layout (-1) and the
        // bundled load-more layout. Dimensions are truncated to int.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
                R.styleable.superrecyclerview);
        mainLayoutId = typedArray.getResourceId(R.styleable.superrecyclerview_mainLayoutId,
                R.layout.layout_progress_recyclerview);
        clipToPadding = typedArray.getBoolean(R.styleable.superrecyclerview_recyclerClipToPadding, false);
        padding = (int) typedArray.getDimension(R.styleable.superrecyclerview_recyclerPadding, -1);
        paddingTop = (int) typedArray.getDimension(R.styleable.superrecyclerview_recyclerPaddingTop, 0);
        paddingBottom = (int) typedArray.getDimension(R.styleable.superrecyclerview_recyclerPaddingBottom, 0);
        paddingLeft = (int) typedArray.getDimension(R.styleable.superrecyclerview_recyclerPaddingLeft, 0);
        paddingRight = (int) typedArray.getDimension(R.styleable.superrecyclerview_recyclerPaddingRight, 0);
        scrollbarStyle = typedArray.getInt(R.styleable.superrecyclerview_scrollbarStyle, -1);
        //自定义空view视图及加载更多视图的布局id
        emptyLayoutId = typedArray.getResourceId(R.styleable.superrecyclerview_layout_empty, -1);
        moreProgressLayoutId = typedArray.getResourceId(R.styleable.superrecyclerview_layout_moreProgress, R.layout.layout_loadmore);
        typedArray.recycle();
    }

    protected void setupRecyclerView(View view) {
        // Any other view type under id_recyclerview causes an IllegalArgumentException.
        View rView = view.findViewById(R.id.id_recyclerview);
        if (rView instanceof SgkRecycleView) {
            recyclerView = (SgkRecycleView) rView;
            recyclerView.setClipToPadding(clipToPadding);
            recyclerView.addOnScrollListener(scrollListener);
            // A set uniform padding wins over the per-side values; for example, recyclerPadding
            // 8dp makes recyclerPaddingTop have no effect.
            if (padding != -1) {
                recyclerView.setPadding(padding, padding, padding, padding);
            } else {
                recyclerView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
            }
            if (scrollbarStyle != -1) {
                recyclerView.setScrollBarStyle(scrollbarStyle);
            }
        } else {
            throw new IllegalArgumentException("SuperRecyclerView works with a RecyclerView!");
        }
    }

    private void noOp() {

    }

    public boolean isEmptyViewShown() {
        return emptyViewShown;
    }

    public boolean isLoadingMore() {
        return loadingMore;
    }

    /**
     * Registered on the current wrapper by setAdapter. Every change notification recomputes
     * emptiness from the wrapped adapter's item count alone, so headers and footers do not keep
     * the empty view hidden.
     */
    private class EmptyStateObserver extends RecyclerView.AdapterDataObserver {

        /**
         * A missing adapter counts as empty.
         */
        private boolean isAdapterEmpty() {
            boolean isEmpty;
            HeaderViewRecyclerAdapter adapter = getAdapter();
            if (adapter == null) {
                return true;
            } else {
                if (adapter instanceof HeaderViewRecyclerAdapter) {
                    isEmpty = ((HeaderViewRecyclerAdapter) adapter).isEmpty();
                } else {
                    isEmpty = adapter.getItemCount() == 0;
                }
            }
            return isEmpty;
        }

        private void updateEmptyView() {
            if (isAdapterEmpty()) {
                showEmptyView();
            } else {
                hideEmptyView();
            }
        }

        private void onDataChanged() {
            updateEmptyView();
        }

        @Override
        public void onChanged() {
            super.onChanged();
            onDataChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            super.onItemRangeChanged(positionStart, itemCount);
            onDataChanged();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            super.onItemRangeInserted(positionStart, itemCount);
            onDataChanged();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            super.onItemRangeMoved(fromPosition, toPosition, itemCount);
            onDataChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            super.onItemRangeRemoved(positionStart, itemCount);
            onDataChanged();
        }

    }

    /**
     * Each scroll step passes its vertical delta to checkLoadMore; scroll state changes add
     * nothing.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            checkLoadMore(recyclerView, dy);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }


        private void checkLoadMore(RecyclerView recyclerView, int dy) {
            // Counts come from the layout manager, so itemCount covers the whole wrapper, headers
            // and footers included.
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            int childCount = layoutManager.getChildCount();//可显示Item数
            int itemCount = layoutManager.getItemCount();//所有Item数
            int recyclerViewPosition = findLastVisiblePosition(layoutManager);
            // The footer is added before the callback, so later scroll checks see loadingMore as
            // true until the footer is removed. The first argument is the wrapper's total count
            // read after that footer was inserted, so it includes the headers, the footers and the
            // progress view. The second argument is numberBeforeMore and the third is the last
            // visible position.
            if (isLoadMoreNeeded(dy, childCount, itemCount, recyclerViewPosition) && (onMoreListener != null)) {
                addMoreProgressView();
                onMoreListener.onLoadMore(EMRecyclerView.this.recyclerView.getAdapter().getItemCount(), numberBeforeMore,
                        recyclerViewPosition);
            }
        }

        private int findLastVisiblePosition(RecyclerView.LayoutManager layoutManager) {
            int lastVisiblePosition = -1;
            // The type is resolved once and cached; a manager that is neither linear nor grid
            // raises a RuntimeException.
            if (layoutManagerType == null) {
                if (layoutManager instanceof LinearLayoutManager) {
                    layoutManagerType = LayoutManagerType.LINEAR;
                } else if (layoutManager instanceof GridLayoutManager) {
                    layoutManagerType = LayoutManagerType.GRID;
                } else {
                    throw new RuntimeException(
                            "Unsupported LayoutManager used. Valid ones are LinearLayoutManager and GridLayoutManager");
                }
            }
            switch (layoutManagerType) {
                case GRID:
                    lastVisiblePosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
                    break;
                case LINEAR:
                    lastVisiblePosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                    break;
            }
            return lastVisiblePosition;
        }

        private boolean isLoadMoreNeeded(int dy, int childCount, int itemCount, int recyclerViewPosition) {
            // The remaining count is itemCount minus the last visible position. With 20 items,
            // last visible 19 and numberBeforeMore 1, remaining is 1 ≤ 1, so it fires when dy
            // exceeds 10 px and no load, refresh, empty view or disable is in effect. With last
            // visible 15, remaining is 5 and it does not fire. Upward scrolls (negative dy) never
            // fire.
            int overallItemCount = itemCount - recyclerViewPosition;
            return ((overallItemCount <= numberBeforeMore || overallItemCount == 0 && itemCount > childCount))
                    && !isLoadingMore() && !loadMoreDisabled && !isEmptyViewShown()
                    && !isRefreshing() && dy > 10;
        }

    };

}
