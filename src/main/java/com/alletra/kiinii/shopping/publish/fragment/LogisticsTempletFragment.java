/*
 * Lists the shop's express templates in a paged, pull-to-refresh list and returns the one the user
 * taps to the previous page under EXT_KEY_SELECT_LOGI_TEMPLET. prepare registers for events and
 * starts a ShopManageController that loads page 1. The controller answers through onHandleData
 * with each page and through onPrompt with status codes, which drive the loading indicators and
 * the load-more switch. A template passed in the arguments under the same key is marked selected
 * when it appears in a loaded page. Pull-down, pull-up and an IndexedView event with index 23 each
 * trigger a load through the controller.
 */
package com.alletra.kiinii.shopping.publish.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.base.fragment.BaseFragment;
import com.alletra.kiinii.common.model.ShopExpressTemplate;
import com.alletra.kiinii.common.util.ActivityRouter;
import com.alletra.kiinii.common.util.DensityUtil;
import com.alletra.kiinii.common.util.EventBusUtils;
import com.alletra.kiinii.common.util.PageManager;
import com.alletra.kiinii.common.util.RespStatusHandler;
import com.alletra.kiinii.common.view.listview.SgkRefreshLayout;
import com.alletra.kiinii.common.view.recycleview.VerticalItemDecoration;
import com.alletra.kiinii.common.view.toolbar.SgkToolBar;
import com.alletra.kiinii.event.IndexedView;
import com.alletra.kiinii.mvp.presenter.ShopManageController;
import com.alletra.kiinii.shopping.publish.adapter.LogisticsTempletAdapter;
import com.alletra.kiinii.view.callback.ViewDataHandler;

import org.greenrobot.eventbus.Subscribe;

import java.util.List;

public class LogisticsTempletFragment extends BaseFragment
        implements SwipeRefreshLayout.OnRefreshListener, SgkRefreshLayout.OnLoadListener, ViewDataHandler {

    private SgkRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private TextView addTemplateButton;
    private LogisticsTempletAdapter adapter;

    private ShopManageController presenter;

    private void initAddButton() {
        addTemplateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityRouter.openShoppingFromPage(LogisticsTempletFragment.this.getContext());
            }
        });
    }

    private void initRecyclerView() {
        refreshLayout.setListView(recyclerView);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);
        // A pull of 90dp, converted to pixels, triggers a refresh. The negative start offset
        // places the spinner above its resting point.
        refreshLayout.setDistanceToTriggerSync(DensityUtil.dp2px(getContext(), 90.0f));
        refreshLayout.setProgressViewOffset(true,
                -getResources().getDimensionPixelOffset(R.dimen.common_loading_progress_none_toolbar_offset_begin),
                getResources().getDimensionPixelOffset(R.dimen.common_loading_progress_none_toolbar_offset_end)
        );
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new VerticalItemDecoration(
                getResources().getDimensionPixelSize(R.dimen.common_divide_bold_line_width)));
        adapter = new LogisticsTempletAdapter(getContext(), recyclerView, null);
        recyclerView.setAdapter(adapter);

        // Tapping a template closes this page at once and hands that template back.
        adapter.setListener(new LogisticsTempletAdapter.OnTemplateSelectListener() {
            @Override
            public void onTemplateSelected(ShopExpressTemplate templet) {
                returnSelectedTemplate(templet);
            }
        });
    }

    private void initToolbar() {
        SgkToolBar toolBar = new SgkToolBar(getContext());
        addToolBar(toolBar);
        toolBar.setTitle(getString(R.string.sellect_logistics_templet));
        toolBar.setOnClickEvent(new SgkItemClickListener() {
            @Override
            public void clickView(View view, int type, int position, Object data) {
                if (type == 101)
                    LogisticsTempletFragment.this.goBack();
            }
        });
    }

    private void returnSelectedTemplate(ShopExpressTemplate templet) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("EXT_KEY_SELECT_LOGI_TEMPLET", templet);
        goBackWithBundle(bundle);
    }

    /**
     * Stops the full-page loading view and both the load and the refresh states of the pull
     * layout.
     */
    public void finishLoading(){
        showLoading(false);
        refreshLayout.setLoading(false);
        refreshLayout.setRefreshing(false);
    }

    //上拉加载
    @Override
    public void onLoadMore() {
        presenter.loadExpressTemplates(presenter.getGoodsPage());
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_logistics_templet, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The controller exists only after prepare, hence the null check. pausePage pairs with
        // resumePage, and unregistering balances the register in prepare.
        if (this.presenter != null)
            this.presenter.pausePage();
        EventBusUtils.unregister(this);
    }

    @Override
    public void onHandleData(int type, Object data) {
        switch (type) {
            case 53:
                // The cast is unchecked, so type 53 must carry a list of ShopExpressTemplate.
                List<ShopExpressTemplate> temps = (List<ShopExpressTemplate>) data;
                presenter.promoteDefaultPlaces(temps);
                presenter.appendGoodsPage(temps, adapter);
                // Only this page's templates are compared with the earlier choice, by id.
                // TextUtils.equals treats two null ids as equal. The first match is flagged, the
                // list is redrawn and the search stops.
                if(getArguments() != null && getArguments().containsKey("EXT_KEY_SELECT_LOGI_TEMPLET")) {
                    ShopExpressTemplate prev = (ShopExpressTemplate) getArguments().getSerializable("EXT_KEY_SELECT_LOGI_TEMPLET");
                    if(prev != null) {
                        for(ShopExpressTemplate temp : temps) {
                            if(TextUtils.equals(temp.getId(), prev.getId())) {
                                temp.setSelect(true);
                                adapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    }

                }
                break;
        }
    }

    @Override
    public void onPrompt(int what) {
        // The message is looked up for every code but shown only in the default branch.
        String formated = RespStatusHandler.getMessage(getContext(), what, "LogisticsTempletFragment");
        switch (what) {
            // Shows the full-page loading view only while the list is still empty, and does not
            // stop any indicator.
            case 2:
                if(isListEmpty(refreshLayout, adapter))
                    showLoading(true);
                break;
            // Turns off load-more and stops every indicator without a toast; onRefresh turns
            // load-more back on.
            case 100073:
                refreshLayout.setAllowLoadMore(false);
                finishLoading();
                break;
            default:
                showToast(formated);
                finishLoading();
                break;
        }
    }

    @Subscribe
    public void onReceiver(IndexedView view){
        // Only index 23 is handled: it loads page 1 again. Other indices are ignored.
        switch (view.getIndex()) {
            case 23:
                //刷新
                presenter.loadExpressTemplates(1);
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Re-enables load-more, which code 100073 may have switched off, before loading page 1
        // again.
        refreshLayout.setAllowLoadMore(true);
        presenter.loadExpressTemplates(1);
    }

    @Override
    public void onShowToast(String msg) {

    }

    @Override
    public void onSucceed(Bundle data) {

    }

    @Override
    public void bindView(View layout, Bundle data) {
        this.pageManager = PageManager.fromActivity(getBaseActivity());
        initToolbar();
        refreshLayout = (SgkRefreshLayout) findViewById(R.id.view_pull_down);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        addTemplateButton = (TextView) findViewById(R.id.tv_add_new_express_template);
        initAddButton();
        initRecyclerView();
    }

    @Override
    public void prepare(Bundle data) {
        EventBusUtils.register(this);
        // Drops rows from an earlier load, so page 1 starts on an empty list. adapter is null only
        // if bindView has not run.
        if (adapter != null) {
            adapter.clear();
            adapter.notifyDataSetChanged();
        }
        presenter = new ShopManageController(getContext().getApplicationContext(), this);
        presenter.resumePage();
        presenter.loadExpressTemplates(1);
    }
}
