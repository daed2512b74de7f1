/*
 * Shows the user's wish lists in a grid with pull-to-refresh and paged load-more, backed by a
 * PersonalController created in prepare. Requests go out through loadPage. Results come back
 * through the PostDisplayContract callbacks: onHandleData fills the adapter, and onPrompt reacts
 * to status codes, hiding the indicators and showing a toast for codes it does not list.
 * currentPage is shared between them: loadPage sets it to the requested page and each result
 * advances it, so load-more asks for the page after the last one received. Both callbacks use
 * adapter and refreshLayout, so bindView must have run before the controller reports back.
 */
package com.alletra.kiinii.personal.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkHeaderFooterAdapter;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.base.fragment.BaseFragment;
import com.alletra.kiinii.common.model.Publish;
import com.alletra.kiinii.common.util.ActivityRouter;
import com.alletra.kiinii.common.util.DensityUtil;
import com.alletra.kiinii.common.util.PageManager;
import com.alletra.kiinii.common.util.RespStatusHandler;
import com.alletra.kiinii.common.view.listview.SgkRefreshLayout;
import com.alletra.kiinii.common.view.toolbar.SgkToolBar;
import com.alletra.kiinii.h.commodity.PersonalController;
import com.alletra.kiinii.h.feedback.PostDisplayContract;
import com.alletra.kiinii.personal.adapter.WishListAdapter;

import java.util.List;

public class WishListFragment extends BaseFragment implements PostDisplayContract, SwipeRefreshLayout.OnRefreshListener, SgkRefreshLayout.OnLoadListener {
    private GridView gridView;
    private SgkRefreshLayout refreshLayout;
    private LinearLayout footerView;
    private SgkHeaderFooterAdapter<Publish> adapter;
    private PersonalController presenter;
    /**
     * Next page to request; a refresh resets it to 1 and onHandleData advances it after each
     * result.
     */
    private int currentPage = 1;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_personal_list, container, false);
    }

    @Override
    public void bindView(View rootView, Bundle savedInstanceState) {
        gridView = (GridView) findViewById(R.id.grid_wish_list);
        refreshLayout = (SgkRefreshLayout) findViewById(R.id.view_pull_down);
        footerView = (LinearLayout) findViewById(R.id.ll_footer_view);
        // pageManager is used by the grid's header click to open the create screen.
        pageManager = PageManager.fromActivity(getBaseActivity());

        initListView();
        initToolbar();
    }

    @Override
    public void onSucceed(Bundle savedInstanceState) {

    }

    @Override
    public void onPrompt(int what) {
        // The message is looked up for every code but shown only on the default branch.
        String hint = RespStatusHandler.getMessage(getContext(), what, "WishListFragment");
        switch (what) {
            // For code 2, the empty-loading state is shown only when a pull is possible and
            // nothing is listed yet; the indicators are left as they are.
            case 2:
                if(refreshLayout.canRefresh() && adapter.isEmpty())
                    showLoadingEmpty(true);
                break;
            // Code 100073 stops further load-more until the next onRefresh turns it back on; the
            // indicators are not cleared here.
            case 100073:
                refreshLayout.setAllowLoadMore(false);
                break;
            default :
                finishLoading();
                showToast(hint);
        }
    }

    @Override
    public void onShowToast(String toast) {

    }

    @Override
    public void onHandleData(int what, Object data) {
        if (46 == what) {
            // Page 1 replaces the whole list, even when data is null; later pages are appended,
            // and a null result is skipped. Example: a refresh sets currentPage to 1, the result
            // replaces the list and currentPage becomes 2, then onLoadMore requests page 2, whose
            // result is appended, leaving 3.
            if (1 == currentPage) {
                adapter.refreshDataListNotify((List) data);
            } else if (data != null) {
                adapter.addAllDataNotify((List) data);
            }
            // Advanced even when a later page arrived as null, so the next load-more asks for the
            // following page.
            ++currentPage;
        }
    }

    /**
     * 初始化 Toolbar
     */
    private void initToolbar() {
        SgkToolBar sgkToolBar = new SgkToolBar(getContext());
        addToolBar(sgkToolBar);
        sgkToolBar.setTitle(getString(R.string.personal_menu_item_list));
        sgkToolBar.setRightTextVisible(View.GONE);
        sgkToolBar.setOnClickEvent(new SgkItemClickListener() {
            @Override
            public void clickView(View v, int code, int postion, Object data) {
                // Only code 101 is handled; it leaves the page through goBack.
                switch (code) {
                    case 101:
                        goBack();
                        break;
                }
            }
        });
    }

    /**
     * 初始化list view
     */
    private void initListView() {
        setFooterVisible(false);
        // A pull of 90 dp is needed to trigger a refresh.
        refreshLayout.setDistanceToTriggerSync(DensityUtil.dp2px(getContext(), 90.0F));
        int begin = getResources().getDimensionPixelOffset(R.dimen.common_loading_progress_none_toolbar_offset_begin);
        int end = getResources().getDimensionPixelOffset(R.dimen.common_loading_progress_none_toolbar_offset_end);
        // The spinner starts begin pixels above the top and settles at end.
        refreshLayout.setProgressViewOffset(true, -begin, end);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);
        refreshLayout.setListView(gridView);

        // Created with null data; the page-1 result later supplies the list.
        adapter = new WishListAdapter(getContext().getApplicationContext(), null);
        View emptyView = View.inflate(getContext(), R.layout.item_personal_wishlist_empty, null);
        // The inflated layout is added as the header, so it sits at grid position 0 and the click
        // listener handles it separately.
        adapter.setHeaderView(emptyView);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions above 0 are list items, looked up through adapter.getItemAt; a null
                // item is ignored.
                if (position > 0) {
                    Publish item = adapter.getItemAt(position);
                    if (item != null) {
                        ActivityRouter.openPostPage(getContext(), 25, item.getRaw_id());
                    }
                } else if (position == 0) {
                    // Tapping the header at position 0 opens CreateWishListFragment.
                    pageManager.navigateTo(CreateWishListFragment.class, null, 1);
                }
            }
        });
    }

    /**
     * 分页加载
     *
     * @param currentPage
     */
    private void loadPage(int currentPage) {
        // Recording the page here lets onHandleData tell a fresh list (page 1) from an appended
        // page.
        this.currentPage = currentPage;
        // Pages are requested 15 items at a time.
        presenter.loadPublishList(currentPage, 15);
    }

    @Override
    public void onRefresh() {
        // Re-enables load-more in case code 100073 switched it off, then restarts at page 1.
        refreshLayout.setAllowLoadMore(true);
        loadPage(1);
    }

    @Override
    public void onLoadMore() {
        // currentPage already points past the last page received, so it is requested unchanged.
        loadPage(this.currentPage);
        setFooterVisible(true);
    }

    /**
     * 加载更多footer view
     *
     * @param visible
     */
    private void setFooterVisible(boolean visible) {
        if (visible) {
            footerView.setVisibility(View.VISIBLE);
        } else {
            footerView.setVisibility(View.GONE);
        }
    }

    /**
     * 数据加载后退出
     */
    public void finishLoading() {
        // Clears the pull and load-more indicators, the footer and the empty-loading state;
        // onPrompt calls this for the codes it does not handle itself.
        refreshLayout.setRefreshing(false);
        refreshLayout.setLoading(false);
        setFooterVisible(false);
        showLoadingEmpty(false);
    }

    @Override
    public void prepare(Bundle savedInstanceState) {
        // Built on the application context; the onResume here is paired with the onPause in
        // onDestroy.
        presenter = new PersonalController(getContext().getApplicationContext(), this);
        presenter.onResume();

        // The first request, for page 1, goes out as soon as the controller exists.
        loadPage(1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // presenter is null if prepare never ran, and onPause is skipped then.
        if (presenter != null) {
            presenter.onPause();
        }
    }
}
