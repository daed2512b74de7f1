package com.alletra.kiinii.discovery.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.BaseListAdapter;
import com.alletra.kiinii.base.fragment.BaseFragment;
import com.alletra.kiinii.common.model.Artist;
import com.alletra.kiinii.common.util.ErrorMsgUtil;
import com.alletra.kiinii.common.util.SessionManager;
import com.alletra.kiinii.common.view.listview.SgkRefreshLayout;
import com.alletra.kiinii.discovery.adapter.DesignerLatestAdapter;
import com.alletra.kiinii.discovery.contract.DesignerDataView;
import com.alletra.kiinii.discovery.presenter.DesignerPresenter;
import com.alletra.kiinii.personal.contract.FollowView;
import com.alletra.kiinii.personal.presenter.FollowPresenter;

import java.util.List;

/**
 * 设计师最新Fragment
 */

public class DesignerLatestFragment extends BaseFragment implements DesignerDataView, FollowView {
    private ListView listView;
    private SgkRefreshLayout refreshLayout;

    private BaseListAdapter<Artist> adapter;

    private DesignerPresenter artistPresenter;
    FollowPresenter followPresenter;

    int page;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        // Inflated without attaching to the container; the caller adds the returned view.
        return inflater.inflate(R.layout.action_designer_info, container, false);
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        // Both presenters get the application context, so they hold no reference to the fragment's
        // own context.
        followPresenter = new FollowPresenter(getContext().getApplicationContext(), this);
        artistPresenter = new DesignerPresenter(getContext().getApplicationContext(), this);
        listView = (ListView) findView(R.id.listview);
        refreshLayout = (SgkRefreshLayout) findView(R.id.mpull);
        init();
    }

    private void init() {
        // Starts with no rows; the first page arrives through onSuccess.
        adapter = new DesignerLatestAdapter(getContext(), null);
        adapter.setSgkOnClickListener(new DesignerItemClickListener(this));
        refreshLayout.setListView(listView);
        // 10 * 2 * 8 = 160.
        refreshLayout.setDistanceToTriggerSync(10 * 2 * 8);
        refreshLayout.setOnRefreshListener(new DesignerRefreshListener(this));
        refreshLayout.setOnLoadListener(new DesignerLoadListener(this));
        listView.setAdapter(adapter);
    }

    @Override
    public void initData(Bundle arguments) {
        artistPresenter.start();
        followPresenter.start();
        // A request is sent only when the adapter holds no rows, so rows already loaded are kept.
        if (adapter.isEmpty()) {
            loadData(1);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        artistPresenter.destroy();
        followPresenter.destroy();
    }

    @Override
    public void onError(int error) {
        String errorCode = ErrorMsgUtil.getMessage(getContext(), error, "DesignerLatestFragment");
        switch (error) {
            case 2:
                // Code 2 changes the view only while a pull refresh runs on an empty list;
                // otherwise it is ignored and no message is shown.
                if (refreshLayout.isRefreshState() && adapter.isEmpty()) {
                    refreshLayout.setRefreshing(false);
                    showErrorView(true);
                }
                break;
            // This code ends refreshing and loading like the default case, but shows no toast.
            case 100073:
                handleLoadFailure();
                break;
            default:
                handleLoadFailure();
                showToast(errorCode);
                break;
        }
    }

    @Override
    public void onSuccess(Bundle arguments) {
        switch (arguments.getInt("status")) {
            case 1:
                // Status 1 is a page of artists. Page 1 replaces the rows and later pages append.
                // page is advanced only after a success, so a failed request keeps the same page
                // number.
                List<Artist> artistList = (List<Artist>) arguments
                        .getSerializable("data");
                if (1 == page) {
                    adapter.setData(artistList);
                } else {
                    adapter.addData(artistList);
                }
                page++;
                break;
            case 9:
                // Status 9 and 10 set the follow flag on the row at "pos" and redraw the list. Any
                // other status is ignored.
                int pos = arguments.getInt("pos");
                Artist artist = adapter.getItemData(pos);
                artist.setCan_follow(false);
                adapter.notifyDataSetChanged();
                break;
            case 10:
                pos = arguments.getInt("pos");
                artist = adapter.getItemData(pos);
                artist.setCan_follow(true);
                adapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * page is stored before the request so onSuccess can tell a fresh first page from an appended
     * one. Each request asks for 15 "newest" designers.
     */
    private void loadData(int page) {
        this.page = page;
        artistPresenter.getDesigners(SessionManager.getUserToken(), "newest", this.page, 15);

    }

    /**
     * 加载失败处理
     */
    private void handleLoadFailure() {
        refreshLayout.setRefreshing(false);
        refreshLayout.setLoading(false);
        showErrorView(false);
    }
}
