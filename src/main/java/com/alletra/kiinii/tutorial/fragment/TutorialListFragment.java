/*
 * Abstract base fragment that shows a paged list of Publish items below a toolbar, with
 * pull-to-refresh and load-more. bindView finds the list and refresh layout, then builds the list,
 * header and toolbar; prepare creates the PublishController and records the first query (category
 * 0, subcategory 0, page 1, "newest"). Results come back through onSucceed, which either replaces
 * the list or appends to it and then moves pageIndex forward. Status codes come back through
 * onPrompt. Subclasses supply the toolbar title and the list type that the search button uses. In
 * this class setQueryParams only stores the query values in fields.
 */
package com.alletra.kiinii.tutorial.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkBaseAdapter;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.base.fragment.BaseFragment;
import com.alletra.kiinii.common.model.Publish;
import com.alletra.kiinii.common.util.ActivityRouter;
import com.alletra.kiinii.common.util.DensityUtil;
import com.alletra.kiinii.common.util.PageManager;
import com.alletra.kiinii.common.util.RespStatusHandler;
import com.alletra.kiinii.common.view.listview.SgkRefreshLayout;
import com.alletra.kiinii.common.view.toolbar.SgkToolBar;
import com.alletra.kiinii.contract.CommonContract;
import com.alletra.kiinii.nav.callback.PageCallback;
import com.alletra.kiinii.publish.controller.PublishController;
import com.alletra.kiinii.tutorial.adapter.PublishAdapter;
import com.alletra.kiinii.tutorial.view.categoryView.ScreenUtil;
import com.alletra.kiinii.tutorial.view.categoryView.UseView;

import java.util.List;

public abstract  class TutorialListFragment extends BaseFragment implements CommonContract, PageCallback {

    /**
     * The next page to request. A refresh sets it back to 1, and each successful response adds
     * one, so load-more asks for the page after the last one received. For example, after a
     * refresh returns page 1, the value is 2 and load-more requests page 2.
     */
    protected int pageIndex = 1;
    private ListView listView;
    private SgkRefreshLayout refreshLayout;
    protected SgkBaseAdapter adapter;
    /**
     * After a page-1 response this holds the returned list itself, and later pages are appended to
     * that same list.
     */
    protected List<Publish> publishes;
    protected UseView headerView;
    protected PublishController presenter;

    protected int categoryId;
    protected int subCategoryId;
    protected String sortType;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tutorial_detail, container, false);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // presenter is only assigned in prepare, so it may still be null here.
        if (null != presenter) {
            presenter.closeCache();
        }
    }


    private void initViews() {
        // The user has to pull 90dp, converted to pixels, before a refresh starts.
        refreshLayout.setDistanceToTriggerSync(DensityUtil.dp2px(getContext(), 90F));
        refreshLayout.setProgressViewOffset(true
                , getResources().getDimensionPixelOffset(R.dimen.common_loading_progress_toolbar_offset_begin)
                , getResources().getDimensionPixelOffset(R.dimen.common_loading_progress_toolbar_offset_end));
        refreshLayout.setListView(listView);
        headerView = new UseView(getContext());
        headerView.setBackgroundColor(Color.WHITE);
        // The adapter starts with no data and is filled in onSucceed through
        // refreshDataListNotify.
        adapter = new PublishAdapter(getContext(), null);
        // The header is added before setAdapter because on older Android versions ListView rejects
        // a header added after an adapter has been set.
        listView.addHeaderView(headerView);
        listView.setHeaderDividersEnabled(true);
        listView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-down keeps the current category, subcategory and sort, and resets the
                // query to page 1.
                setQueryParams(categoryId, subCategoryId, 1, sortType);
            }
        });
        refreshLayout.setOnLoadListener(new SgkRefreshLayout.OnLoadListener() {
            @Override
            public void onLoadMore() {
                // Load-more reuses pageIndex, which onSucceed has already advanced past the last
                // page received.
                setQueryParams(categoryId, subCategoryId, pageIndex, sortType);
            }
        });
        ScreenUtil.initScreen(getActivity());
    }

    private void initToolBar() {
        SgkToolBar toolBar = new SgkToolBar(getContext());
        addToolBar(toolBar);
        toolBar.setTitle(getTitle());
        toolBar.setRightTextVisible(View.GONE);
        toolBar.setRightImage(R.mipmap.ic_search_normal);
        toolBar.setOnClickEvent(new SgkItemClickListener() {
            @Override
            public void clickView(View view, int id, int position, Object object) {
                if (id == 101) {
                    goBack();
                } else if (id == 80) {
                    // getListType lets each subclass choose which search screen the toolbar's
                    // right image opens.
                    ActivityRouter.openSearchByType(getContext(), getListType());
                }
            }
        });
    }

    abstract String getTitle();
    abstract int getListType();

    /**
     * Clears both the pull spinner and the load-more footer as well as the fragment-wide loading
     * indicator, so that no indicator is left running after a response.
     */
    public void hideLoading() {
        refreshLayout.setRefreshing(false);
        refreshLayout.setLoading(false);
        showLoading(false);
    }

    @Override
    public void bindView(View view, Bundle savedInstanceState) {
        listView = (ListView) findViewById(R.id.list_publish);
        refreshLayout = (SgkRefreshLayout) findViewById(R.id.view_pull_down);
        pageManager = PageManager.fromActivity(getBaseActivity());
        initViews();
        initToolBar();
    }

    @Override
    public void prepare(Bundle savedInstanceState) {
        presenter = new PublishController(getContext().getApplicationContext(), this);
        presenter.renewSubscriptions();
        // Starts with the default filter: category 0, subcategory 0, page 1, sorted by "newest".
        setQueryParams(0, 0, 1, "newest");
    }



    @SuppressWarnings("unchecked")
    @Override
    public void onSucceed(Bundle bundle) {
        // The page's items are read from the bundle under the key "data".
        List<Publish> stagePublishes = (List<Publish>) bundle.getSerializable("data");
        // A page-1 response replaces the whole list, as a refresh does. Any other page number
        // extends the list.
        if (1 == pageIndex) {
            publishes = stagePublishes;
        } else {
            publishes.addAll(stagePublishes);
        }
       pageIndex++;
        adapter.refreshDataListNotify(publishes);
    }

    @Override
    public void onPrompt(int status) {
        String msg = RespStatusHandler.getMessage(getContext(), status, "PostTutorialDetailFragment");
        // For any status except 2, loading stops and the resolved message is shown as a toast. For
        // status 2, when the layout can refresh, the swipe spinner is swapped for the fragment's
        // own loading indicator.
        if (status != 2) {
            hideLoading();
            showToast(msg);
        } else if (refreshLayout.canRefresh()) {
            refreshLayout.setRefreshing(false);
            showLoading(true);
        }
    }

    @Override
    public void onHandleData(int sign, Object model) {
    }

    @Override
    public void onShowToast(String msg) {
    }

    /**
     * Only records the query in fields. The refresh and load-more listeners, and prepare, all pass
     * through here.
     */
    protected void setQueryParams(int categoryId, int subCategoryId, int page, String sortType) {
        this.pageIndex = page;
        this.sortType = sortType;
        this.categoryId = categoryId;
        this.subCategoryId = subCategoryId;
    }
}
