/*
 * Lists designer interviews in a RecyclerView inside a pull-to-refresh layout with a load-more
 * footer. prepare creates the DiscoveryController with this fragment as its callback target,
 * checks its cache and requests page 1. Results come back through onHandleData, where code 31
 * passes a page of posts to the controller to merge into the adapter. Status reports come back
 * through onPrompt, which drives the loading view and ends the refresh. A pull-down asks for page
 * 1, and load-more asks for whatever page the controller reports next. Tapping an item opens its
 * post page.
 */
package com.alletra.kiinii.discovery.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.base.adapter.SgkRecycleAdapter;
import com.alletra.kiinii.base.fragment.BaseFragment;
import com.alletra.kiinii.common.model.Publish;
import com.alletra.kiinii.common.util.ActivityRouter;
import com.alletra.kiinii.common.util.DensityUtil;
import com.alletra.kiinii.common.util.PageManager;
import com.alletra.kiinii.common.util.RespStatusHandler;
import com.alletra.kiinii.common.view.listview.LoadFooterView;
import com.alletra.kiinii.common.view.listview.SgkRefreshLayout;
import com.alletra.kiinii.common.view.recycleview.VerticalItemDecoration;
import com.alletra.kiinii.common.view.toolbar.SgkToolBar;
import com.alletra.kiinii.contract.CommonContract;
import com.alletra.kiinii.discovery.DiscoveryController;
import com.alletra.kiinii.discovery.adapter.InterviewsAdapter;

import java.util.List;

/**
 * 设计师采访列表界面
 */
public class DesignerInterviewListFragment extends BaseFragment implements CommonContract, SwipeRefreshLayout.OnRefreshListener, SgkRefreshLayout.OnLoadListener {

    private static final String TAG = DesignerInterviewListFragment.class.getSimpleName();

    /**
     * Created in prepare and null before then, which is why onDestroy checks it.
     */
    private DiscoveryController presenter;


    private SgkRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        return inflater.inflate(R.layout.fragment_common_general_recycle, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Skips release when prepare never created the controller.
        if (presenter != null){
            presenter.release();
        }
    }

    @Override
    public void bindView(View v, Bundle savedInstance) {
        recyclerView = (RecyclerView) findViewById(R.id.recycle_general);
        refreshLayout = (SgkRefreshLayout) findViewById(R.id.view_pull_down);
        // Fills the pageManager field from the hosting activity.
        pageManager = PageManager.fromActivity(getBaseActivity());
        setupRecyclerView();
        setupToolBar();
    }

    @Override
    public void prepare(Bundle extras) {
        // The controller is built on the application context, and it reports back to this fragment
        // through the CommonContract callbacks below.
        presenter = new DiscoveryController(getContext().getApplicationContext(), this);
        presenter.checkCache();
        requestData(1);
    }

    @Override
    public void onSucceed(Bundle bundle) {

    }

    @Override
    public void onShowToast(String msg) {

    }

    /**
     * Starts with no data; rows arrive only through presenter.updateInterviewAdapter, called from
     * onHandleData.
     */
    private SgkRecycleAdapter<Publish> adapter;

    private void setupRecyclerView() {
        // The pull distance of 90 dp is converted to pixels. The negative begin offset makes the
        // progress spinner start above the top edge.
        refreshLayout.setDistanceToTriggerSync(DensityUtil.dp2px(getContext(), 90.0F));
        refreshLayout.setProgressViewOffset(true,
                -getResources().getDimensionPixelOffset(R.dimen.common_loading_progress_none_toolbar_offset_begin),
                getResources().getDimensionPixelOffset(R.dimen.common_loading_progress_none_toolbar_offset_end));
        refreshLayout.setListView(recyclerView);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);
        adapter = new InterviewsAdapter(getContext(), recyclerView, null);
        adapter.setOnItemListener(new SgkItemClickListener<Publish>() {
            @Override
            public void clickView(View touch, int itemState, int position, Publish data) {
                if (data != null) {
                    // Passes 21 and the post's raw id to the post page; taps on rows with no data
                    // do nothing.
                    ActivityRouter.openPostPage(DesignerInterviewListFragment.this.getContext(), 21, data.getRaw_id());
                }
            }
        });
        adapter.setFooterView(new LoadFooterView(getContext()));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new VerticalItemDecoration(getResources().getDimensionPixelSize(R.dimen.common_listview_divider_height)));
        recyclerView.setAdapter(adapter);
    }

    private void setupToolBar() {
        SgkToolBar bar = new SgkToolBar(getContext());
        addToolBar(bar);
        bar.setOnClickEvent(new SgkItemClickListener() {
            @Override
            public void clickView(View touch, int itemState, int position, Object data) {
                // Only itemState 101 is handled, and it leaves the screen.
                if (itemState == 101) {
                    goBack();
                }
            }
        });
        bar.setTitle(getString(R.string.discovery_designer_interview_list_title));
    }

    private void requestData(int page) {

        // Every request uses "newest" order and 15 items per page; only the page number changes
        // between calls.
        presenter.loadInterview("newest", page, 15, true);

    }

    @Override
    public void onHandleData(int dataType, Object data) {
        switch (dataType) {
            // Code 31 carries a list of interview posts, and the controller decides how to merge
            // it into the adapter. This handler does not stop the refresh indicators; only
            // finishRefresh does that.
            case 31: {
                List<Publish> publishes = (List<Publish>) data;
                presenter.updateInterviewAdapter(publishes, adapter);
            }
            break;
        }
    }

    @Override
    public void onPrompt(int status) {
        String msg = RespStatusHandler.getMessage(getContext(), status, TAG);
        switch (status){
            // Status 100073 ends the refresh without showing a toast.
            case 100073:{
                finishRefresh();
            }
            break;
            // Status 2 shows the full loading view only while the list is empty, so refreshing a
            // filled list keeps its rows visible. This branch does not end the refresh.
            case 2:{
                if (isListEmpty(refreshLayout, adapter)) {
                    showLoading(true);
                }
            }
            break;
            // Any other status ends the refresh and shows the message from RespStatusHandler.
            default:{
                finishRefresh();
                showToast(msg);
            }
        }
    }

    @Override
    public void onRefresh() {
        requestData(1);
    }

    public void finishRefresh() {
        refreshLayout.setRefreshing(false);
        refreshLayout.setLoading(false);
        showLoading(false);
    }

    @Override
    public void onLoadMore() {
        // The next page number comes from the controller's own counter, not from this fragment.
        requestData(presenter.getInterviewPage());
    }
}
