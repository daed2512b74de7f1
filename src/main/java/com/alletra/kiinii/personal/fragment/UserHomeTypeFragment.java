/*
 * Shows one tab of a user's home page as a list that loads more items as the user scrolls.
 * UserHomeMainFragment sets the page type with setData and itself with setParentFragment. prepare
 * creates a PersonalController, takes the user id from the bundle's "data" entry and loads page 1
 * if the adapter is empty. Items arrive in onHandleData command 27, and loading more stays allowed
 * while the adapter has items. The scroll listener tells the parent whether the list is at its
 * very top, which decides whether the parent's header may expand.
 */
package com.alletra.kiinii.personal.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.fragment.BaseFragment;
import com.alletra.kiinii.common.util.BundleUtils;
import com.alletra.kiinii.common.util.DensityUtil;
import com.alletra.kiinii.common.util.RespStatusHandler;
import com.alletra.kiinii.common.view.listview.SgkRefreshLayout;
import com.alletra.kiinii.h.commodity.PersonalController;
import com.alletra.kiinii.h.feedback.PostDisplayContract;
import com.alletra.kiinii.personal.adapter.PublishAdapter;

import java.util.List;

/**
 * 用户主页  Buss 作品 教程 心愿单 4个列表页
 */
public class UserHomeTypeFragment extends BaseFragment implements PostDisplayContract, SgkRefreshLayout.OnLoadListener {

    private static final String TAG = UserHomeTypeFragment.class.getSimpleName();

    private ListView listView;

    private SgkRefreshLayout refreshLayout;
    private PublishAdapter adapter;
    private PersonalController presenter;
    private String userId;

    /**
     * Null until setParentFragment is called; scroll handling then skips the header update.
     */
    private UserHomeMainFragment parentFragment;

    /**
     * Builds the adapter that prepare later uses, so bindView must run before prepare.
     */
    private void initListView() {
        // A pull of 90 dp, converted to pixels for this screen, triggers the layout.
        refreshLayout.setDistanceToTriggerSync(DensityUtil.dp2px(getContext(), 90.0F));
        refreshLayout.setProgressViewOffset(true, -getResources().getDimensionPixelOffset(R.dimen.common_loading_progress_none_toolbar_offset_begin),
                getResources().getDimensionPixelOffset(R.dimen.common_loading_progress_none_toolbar_offset_end));
        // The pull-down gesture is switched off. Only load-more through onLoadMore is used,
        // controlled by setAllowLoadMore.
        refreshLayout.bindScrollView(listView, false);
        refreshLayout.setEnabled(false);
        refreshLayout.setOnLoadListener(this);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // This listener replaces any listener already on the list, so scroll events are
                // passed on to the refresh layout's own listener by hand.
                if (refreshLayout.getListViewScrollListener() != null)
                    refreshLayout.getListViewScrollListener().onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);

                if (parentFragment == null) {
                    return;
                }

                // If list is scroll to the top(If you're the first visible item and your most top is 0), then enable header scrolling.
                // Otherwise disable it.
                if (listView.getChildCount() > 0
                        && listView.getFirstVisiblePosition() == 0
                        && listView.getChildAt(0).getTop() >= 0) {
                    parentFragment.setHeaderScrollEnabled(true);
                } else {
                    parentFragment.setHeaderScrollEnabled(false);
                }
            }
        });
        // The adapter starts with no list; fillAdapter fills it from command 27.
        adapter = new PublishAdapter(getContext(), null);
        listView.setAdapter(adapter);
    }

    private void loadPage(String userId, int page) {
        // getData holds the page type the parent set ("buzzs", "creation", "tutorial" or
        // "wishlist"). Pages are 15 items each.
        presenter.loadSearchPublishes("", userId, (String) getData(), page, 15);
    }

    public void hideLoading() {
        refreshLayout.setLoading(false);
        showLoading(false);
    }

    public void setParentFragment(UserHomeMainFragment parentFragment) {
        this.parentFragment = parentFragment;
    }

    @Override
    public void onLoadMore() {
        // The page number comes from the presenter's own counter, and the same type and user id
        // are used again.
        loadPage(userId, presenter.getPage());
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_common_general_listview, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != presenter)
            presenter.onPause();
    }

    @Override
    public void onHandleData(int command, Object data) {
        switch (command) {
            case 27:
                // Load-more is turned off while the adapter is empty after filling.
                presenter.fillAdapter((List) data, adapter);

                refreshLayout.setAllowLoadMore(!adapter.isEmpty());
                break;
        }
    }

    @Override
    public void onPrompt(int msgType) {
        String msg = RespStatusHandler.getMessage(getContext(), msgType, TAG);

        // A tab that is not visible blanks its message, so showToast gets an empty text for it.
        if (!isUserVisible()) {
            msg = "";
        }

        switch (msgType) {
            // The loading bar is shown only for the "buzzs" tab, so the four tabs loading together
            // show it once.
            case 2:
                // Only show the loading bar while the list is still empty.
                if (isListEmpty(refreshLayout, adapter) && "buzzs".equals(getData())) {
                    showLoading(true);
                }
                break;

            // 没有更多数据
            case 100073:
                // Stops further load-more calls and clears both loading indicators.
                refreshLayout.setAllowLoadMore(false);
                hideLoading();
                break;

            default:
                hideLoading();
                showToast(msg);
                break;
        }
    }

    @Override
    public void onShowToast(String msg) {
    }

    @Override
    public void onSucceed(Bundle bundle) {
    }

    @Override
    public void bindView(View rootView, Bundle savedInstanceState) {
        listView = (ListView) findViewById(R.id.list_general);
        refreshLayout = (SgkRefreshLayout) findViewById(R.id.view_pull_down);

        initListView();
        initEmpty();
    }

    @Override
    public void prepare(Bundle bundle) {
        presenter = new PersonalController(getContext().getApplicationContext(), this);
        presenter.onResume();

        if (BundleUtils.isNotEmpty(bundle)) {
            userId = bundle.getString("data");
            // userId and the adapter's current user are left unset when the bundle is empty.
            adapter.setCurrentUserId(userId);
        }

        // A list that already has items sends no new request when prepare runs again.
        if (adapter.isEmpty())
            loadPage(userId, 1);
    }

    private void initEmpty() {
    }
}
