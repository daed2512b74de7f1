/*
 * Shows market listings in a two-column grid, with a subject header and a sort menu header above
 * it, and loads the data from MarketApi. bindView wires the listeners, headers, recycler and
 * gestures. refreshData zips page 1 of the listings with the subjects and attaches the headers,
 * while loadCommodities fetches later pages and filter reloads into the shared publishes list
 * through onCommodityLoaded. The fields page, sortOrder and searchKeyword are shared state:
 * reloadWithFilter and refreshData reset page to 1, load-more increments it, and a failed load
 * rolls it back. Drags feed a GestureDetector that hides or shows the toolbar and bottom
 * navigation, and the scroll listener suspends this while the list head is pulled down.
 */
package com.alletra.kiinii.market.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.alletra.base.swip.recyclerview.EMRecyclerView;
import com.alletra.base.swip.recyclerview.OnMoreListener;
import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.HeaderViewRecyclerAdapter;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.base.fragment.BaseFragment;
import com.alletra.kiinii.base.view.BaseToolBar;
import com.alletra.kiinii.view.callback.KeyListener;
import com.alletra.kiinii.common.api.v2.MarketApi;
import com.alletra.kiinii.common.api.v2.rx.ApiSubscriber;
import com.alletra.kiinii.common.api.v2.rx.RxHelper;
import com.alletra.kiinii.common.model.Menu;
import com.alletra.kiinii.common.model.Publish;
import com.alletra.kiinii.common.util.ActivityRouter;
import com.alletra.kiinii.common.util.CollectionUtils;
import com.alletra.kiinii.common.util.KeyboardUtil;
import com.alletra.kiinii.common.util.MotionEventUtils;
import com.alletra.kiinii.common.util.PageManager;
import com.alletra.kiinii.common.util.SessionManager;
import com.alletra.kiinii.common.util.StringUtils;
import com.alletra.kiinii.market.activity.SubjectDetailActivity;
import com.alletra.kiinii.market.activity.SubjectListActivity;
import com.alletra.kiinii.market.adapter.MarketMainAdapter;
import com.alletra.kiinii.market.model.Commodity;
import com.alletra.kiinii.market.model.CommodityWithSubject;
import com.alletra.kiinii.market.model.Subject;
import com.alletra.kiinii.market.view.MarketHeadMenu;
import com.alletra.kiinii.market.view.MarketToolBar;
import com.alletra.kiinii.market.view.SubjectMain;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func2;

public class MarketMainFragment extends BaseFragment implements KeyListener {

    private EMRecyclerView recyclerView;

    private GestureDetector gestureDetector;

    private MarketMainAdapter adapter;

    private HeaderViewRecyclerAdapter headerAdapter;

    private LinearLayoutManager layoutManager;

    /**
     * Child at adapter position 0 as last seen by the scroll listener; its top is compared with
     * firstChildTop to tell whether the list head is moving down.
     */
    private View firstChild;

    /**
     * Pixel top of that first child from the previous onScrolled call, starting at 0.
     */
    private int firstChildTop;

    /**
     * Scaled touch slop from ViewConfiguration; a drag shorter than this counts as neither an up
     * nor a down swipe.
     */
    private int touchSlop;

    private MarketHeadMenu headMenu;

    private SubjectMain subjectMain;

    private String searchKeyword = "";

    /**
     * Listings handed to the adapter: page 1 results replace this list and later pages extend it
     * in onCommodityLoaded.
     */
    private List<Publish> publishes;

    /**
     * Gate checked by setToolBarVisible before it animates the bars; each loaded page sets it to
     * true.
     */
    private boolean barToggleEnabled = true;

    /**
     * Last page requested from the server; load-more increments it before requesting, and reloads
     * and refreshData set it back to 1.
     */
    private int page = 1;

    /**
     * Sort key sent to getCommodities; the click handler switches it between newest and popular.
     */
    private String sortOrder = "newest";

    private void initToolBar() {
        BaseToolBar marketToolBar = new MarketToolBar(getContext());
        addToolBar(marketToolBar);
        marketToolBar.setOnClickEvent(itemClickListener);
    }

    private void initHeadViews() {
        headMenu = new MarketHeadMenu(getContext());
        headMenu.setOnClickEvent(itemClickListener);
        subjectMain = new SubjectMain(getContext());
        subjectMain.setSubjectMainClickListener(new SubjectMain.SubjectMainListener() {
            @Override
            public void onMainClick(Subject item) {
                SubjectDetailActivity.start(getActivity(), item != null ? item.getPk() : 0);
            }

            @Override
            public void onHistoryClick(ArrayList<Subject> subjects) {
                SubjectListActivity.start(getActivity(), subjects);
            }
        });
    }

    /**
     * Shows or hides the toolbar and the bottom navigation together, so the two always move as a
     * pair; does nothing while barToggleEnabled is false.
     */
    private void setToolBarVisible(boolean visible) {
        if (!barToggleEnabled) {
            return;
        }
        showToolBarWithAnim(visible);
        showNavBottomMenu(visible);
    }

    /**
     * Compares case-insensitively, so asking for Newest while newest is set, with the same
     * keyword, makes no request. On a real change it resets paging and re-enables load-more before
     * loading page 1, so the new results replace the old list instead of being appended.
     */
    private void reloadWithFilter(String sortKey, String search) {
        if (sortKey.equalsIgnoreCase(sortOrder) && search.equalsIgnoreCase(searchKeyword)) {
            return;
        }
        sortOrder = sortKey;
        searchKeyword = search;
        page = 1;
        recyclerView.setEnableLoadMore(true);
        loadCommodities(1);
    }

    /**
     * The page argument decides replace or append: page 1, or no list yet, replaces publishes; a
     * later page with items is appended; a later page with no items turns load-more off so
     * scrolling stops requesting. A null commodity leaves the list unchanged.
     */
    private void onCommodityLoaded(Commodity commodity, int page) {
        if (commodity == null) {
            return;
        }
        final List<Publish> markets = commodity.getMarkets();
        barToggleEnabled = true;
        if (publishes == null || page == 1) {
            publishes = markets;
        } else {
            if (CollectionUtils.isNotEmptyList(markets)) {
                publishes.addAll(markets);
            } else {
                recyclerView.setEnableLoadMore(false);
            }
        }
        adapter.setPublishes(publishes);
    }

    private void onSortReset(String sort, int resId) {
    }

    private void initClickListener() {
        // Both the toolbar and the header menu use this listener, so ids from either view arrive
        // here. 65 and 66 switch the sort and keep the keyword, 300 applies the toolbar's search
        // text with the current sort, 200 clears the search, and 67 opens a market for the clicked
        // Menu item.
        itemClickListener = new SgkItemClickListener() {

            @Override
            public void clickView(View view, int pid, int position, Object item) {
                if (pid == 65) {
                    reloadWithFilter("newest", searchKeyword);
                } else if (pid == 66) {
                    reloadWithFilter("popular", searchKeyword);
                } else if (pid == 300) {
                    reloadWithFilter(sortOrder, ((MarketToolBar) getToolBar()).getSearchInput());
                    KeyboardUtil.hideKeyboard(getContext(), getRootView());
                } else if (pid == 200) {
                    KeyboardUtil.hideKeyboard(getContext(), getRootView());
                    reloadWithFilter(sortOrder, "");
                } else if (pid == 67) {
                    ActivityRouter.openMarketByMenu(getContext(), (Menu) item);
                }
            }
        };
    }

    private void initGestureDetector() {
        ViewConfiguration viewConfiguration = ViewConfiguration.get(getContext());
        touchSlop = viewConfiguration.getScaledTouchSlop();
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return false;
            }

            // Compares the drag's start and current events against touchSlop: an upward swipe
            // hides the bars and a downward one shows them. It returns false so the RecyclerView
            // still scrolls, and it does nothing while the scroll listener has cleared enabled.
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (!enabled) {
                    return false;
                }
                if (MotionEventUtils.isSwipeUp(e1, e2, touchSlop) && enabled) {
                    setToolBarVisible(false);
                } else if (MotionEventUtils.isSwipeDown(e1, e2, touchSlop) && enabled) {
                    setToolBarVisible(true);
                }
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {

            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return false;
            }
        });
    }

    private void initRecyclerView() {
        // Pull-to-refresh reloads page 1 together with the subjects through refreshData.
        recyclerView.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                recyclerView.refresh();
                refreshData();
            }
        });

        recyclerView.setOnMoreListener(new OnMoreListener() {
            @Override
            public void onLoadMore(int numberOfItems, int numberBeforeMore, int currentItemPosition) {
                page++;
                loadCommodities(page);
            }
        });

        adapter = new MarketMainAdapter(getContext());
        headerAdapter = new HeaderViewRecyclerAdapter(adapter);
        recyclerView.setEnableLoadMore(true);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        // Positions that headerAdapter reports as fixed views take one of the two columns; every
        // other position spans the full row.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return headerAdapter.isFixedViewPosition(position) ? 1 : 2;
            }
        });
        recyclerView.getRecyclerView().setLayoutManager(gridLayoutManager);

        // Passes every touch the RecyclerView dispatches to the gesture detector, and consumes the
        // event only when the detector reports it handled.
        recyclerView.getRecyclerView().setOnDispatchTouchEvent(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (gestureDetector.onTouchEvent(event)) {
                    return true;
                }
                return false;
            }
        });

        recyclerView.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // With position 0 visible, a first child whose top grew since the last call and is
                // not 0 means the list head is moving down. Gesture toggling is then disabled and
                // the bars are forced visible; any other state re-enables gestures. For example, a
                // top going from -40 to -10 triggers this, while -10 to 0 does not because the new
                // top is 0.
                layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (recyclerView.getChildCount() > 0
                        && layoutManager.findFirstVisibleItemPosition() == 0) {
                    firstChild = recyclerView.getChildAt(0);
                    if ((firstChild.getTop() > firstChildTop)
                            && Math.abs(firstChild.getTop()) > 0) {
                        enabled = false;
                        setToolBarVisible(true);
                    } else {
                        enabled = true;
                    }
                    // Stores the top after each check, for comparison on the next scroll.
                    firstChildTop = firstChild.getTop();
                } else {
                    enabled = true;
                }
            }
        });
        // The header adapter wraps the listing adapter, so header views that refreshData adds
        // later appear above the grid.
        recyclerView.setAdapter(headerAdapter);
        // Starts the refresh indicator and the first combined load as soon as the list is wired.
        recyclerView.refresh();
        refreshData();
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_market_main, container, false);
    }

    @Override
    public void bindView(View view, Bundle savedInstanceState) {
        // Order matters here. The click listener must exist before the toolbar and header views
        // take itemClickListener. The header views must exist before initRecyclerView starts
        // refreshData, which attaches them.
        recyclerView = (EMRecyclerView) findViewById(R.id.recyclerView);
        pageManager = PageManager.fromActivity(getBaseActivity());
        initClickListener();
        initHeadViews();
        initRecyclerView();
        initToolBar();
        initGestureDetector();
    }

    @Override
    public void prepare(Bundle savedInstanceState) {
    }

    @Override
    public boolean onKeyEvent(int keyCode, KeyEvent keyEvent) {
        // A back press while a search keyword is set clears the keyword and the toolbar text and
        // consumes the event. With no keyword it returns false, leaving the back press to other
        // handlers.
        if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            if (!StringUtils.isBlank(searchKeyword)) {
                BaseToolBar toolBar = getToolBar();
                searchKeyword = "";
                if (toolBar != null && toolBar instanceof MarketToolBar) {
                    ((MarketToolBar) toolBar).setSearchKeyWord("");
                }
                onSortReset(sortOrder, 1);
                return true;
            }
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Key events reach onKeyEvent only between onResume and onPause.
        registerEventListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterEventListener(this);
    }

    /**
     * Stops both the pull-to-refresh indicator and the load-more state; every success and error
     * path of both loaders ends here.
     */
    public void finishLoading() {
        recyclerView.onRefreshComplete();
        recyclerView.resetMoreState();
    }

    /**
     * Requests one page of 99 listings with the current keyword and sortOrder. The callbacks
     * capture the page argument, so each response is applied to the page it asked for even if the
     * page field has moved on since.
     */
    public void loadCommodities(final int page) {
        recyclerView.refresh();
        String token = SessionManager.getUserToken(getContext());
        MarketApi.getApi().getCommodities(token, searchKeyword, "all", sortOrder, page, 99).compose(RxHelper.applySchedulers())
                .compose(RxHelper.unwrapResponse()).subscribe(new ApiSubscriber<Commodity>() {
            @Override
            public void _onError(Throwable throwable) {
                // Rolls back only when the failed page is past 1 and is still the latest
                // requested. For example, page 3 failing while page is 3 sets page to 2, so the
                // next load-more asks for 3 again.
                if (page > 1 && MarketMainFragment.this.page == page) {
                    MarketMainFragment.this.page = page - 1;
                }
                finishLoading();
            }

            @Override
            public void onSuccess(Commodity commodity) {
                onCommodityLoaded(commodity, page);
                finishLoading();
            }
        });
    }

    /**
     * Zips page 1 of the listings with the subject list, so nothing is applied until both requests
     * succeed, and an error from either goes to _onError. Schedulers are applied to the zipped
     * stream, not to the two requests separately.
     */
    public void refreshData() {
        String token = SessionManager.getUserToken(getContext());
        Observable<Commodity> commodityObservable = MarketApi.getApi().getCommodities(token, searchKeyword, "all", sortOrder, 1, 99).compose(RxHelper.unwrapResponse());
        Observable<ArrayList<Subject>> subjectObservable = MarketApi.getApi().getSubjects(token, 1, 99).compose(RxHelper.unwrapResponse());
        Observable.zip(commodityObservable, subjectObservable, new Func2<Commodity, ArrayList<Subject>, CommodityWithSubject>() {
            @Override
            public CommodityWithSubject call(Commodity commodity, ArrayList<Subject> subjects) {
                return new CommodityWithSubject(commodity, subjects);
            }
        }).compose(RxHelper.applySchedulers()).subscribe(new ApiSubscriber<CommodityWithSubject>() {
            @Override
            public void _onError(Throwable e) {
                finishLoading();
            }

            @Override
            public void onSuccess(CommodityWithSubject commodityWithSubject) {
                // Resets paging, because a fresh first page replaces the list.
                page = 1;
                recyclerView.setEnableLoadMore(true);
                Commodity commodity = commodityWithSubject.mCommodity;
                onCommodityLoaded(commodity, 1);
                final ArrayList<Subject> subjects = commodityWithSubject.mSubjects;
                if (CollectionUtils.isNotEmptyList(subjects)) {
                    // The getParent checks keep repeated refreshes from adding the same header
                    // twice. On the first load with subjects, subjectMain is added before headMenu
                    // and so sits above it.
                    if (subjectMain.getParent() == null) {
                        headerAdapter.addHeaderView(subjectMain);
                    }
                    subjectMain.bindSubjects(subjects);
                } else {
                    // With no subjects, only the menu header is added, and its sort tabs are
                    // shown.
                    headMenu.showSortTabs();
                }
                if (headMenu.getParent() == null) {
                    headerAdapter.addHeaderView(headMenu);
                }
                finishLoading();
            }
        });
    }
}
