/*
 * Paged list of the shop's express templates, with pull-to-refresh, load-more, delete with
 * confirmation and an add button. prepare registers for EventBus events, creates a
 * ShopManageController and loads page 1. Pulling down also loads page 1 and turns load-more back
 * on. Load-more asks for the page number the controller tracks. Results come back through
 * onHandleData with type 53: the controller first runs promoteDefaultPlaces on the list, then
 * appends it to the adapter. An IndexedView event of type 23 reloads page 1, and onDestroy pauses
 * the controller and unregisters from EventBus, pairing with prepare.
 */
package com.alletra.kiinii.shopping.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.base.adapter.SgkRecycleAdapter;
import com.alletra.kiinii.base.fragment.BaseFragment;
import com.alletra.kiinii.common.model.ShopExpressTemplate;
import com.alletra.kiinii.common.util.ActivityRouter;
import com.alletra.kiinii.common.util.DensityUtil;
import com.alletra.kiinii.common.util.DialogUtils;
import com.alletra.kiinii.common.util.EventBusUtils;
import com.alletra.kiinii.common.util.PageManager;
import com.alletra.kiinii.common.util.RespStatusHandler;
import com.alletra.kiinii.common.view.listview.LoadFooterView;
import com.alletra.kiinii.common.view.listview.SgkRefreshLayout;
import com.alletra.kiinii.common.view.recycleview.VerticalItemDecoration;
import com.alletra.kiinii.mvp.presenter.ShopManageController;
import com.alletra.kiinii.shopping.adapter.ShopExpressTemplateAdapter;
import com.alletra.kiinii.view.callback.ViewDataHandler;
import com.alletra.kiinii.event.IndexedView;

import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;
import org.greenrobot.eventbus.Subscribe;

public class ManageShopExpressSettingFragment extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener,
        SgkRefreshLayout.OnLoadListener,
        ViewDataHandler, View.OnClickListener {

    private static final String TAG = ManageShopExpressSettingFragment.class.getSimpleName();

    private SgkRecycleAdapter adapter;
    private SgkRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private TextView addTemplateView;
    private MaterialDialog dialog;

    private ShopManageController presenter;

    @Override
    public void onLoadMore() {
        // The next page number comes from the controller's getGoodsPage, not from this fragment.
        // This relies on prepare having created the presenter.
        presenter.loadExpressTemplates(presenter.getGoodsPage());
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_shopping_shop_express_setting, container, false);
    }

    @Override
    public void bindView(View rootView, Bundle savedInstanceState) {
        refreshLayout = (SgkRefreshLayout) findViewById(R.id.view_pull_down);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        addTemplateView = (TextView) findViewById(R.id.tv_add_new_express_template);

        pageManager = PageManager.fromActivity(getBaseActivity());
        initListeners();
        initRecycler();
    }

    @Override
    public void prepare(Bundle savedInstanceState) {
        // Registration here pairs with the unregister call in onDestroy.
        EventBusUtils.register(this);
        presenter = new ShopManageController(getContext().getApplicationContext(), this);
        presenter.resumePage();
        presenter.loadExpressTemplates(1);
    }

    private void initListeners() {
        addTemplateView.setOnClickListener(this);
    }

    private void initRecycler() {
        refreshLayout.setListView(recyclerView);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);
        refreshLayout.setDistanceToTriggerSync(DensityUtil.dp2px(getContext(), 90.0F));
        // The start offset is negated, so the refresh spinner starts above the top edge and moves
        // down to the end offset.
        int start = -getResources().getDimensionPixelOffset(R.dimen.common_loading_progress_none_toolbar_offset_begin);
        int end = getResources().getDimensionPixelOffset(R.dimen.common_loading_progress_none_toolbar_offset_end);
        refreshLayout.setProgressViewOffset(true, start, end);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter starts empty; rows are added by appendGoodsPage in onHandleData.
        adapter = new ShopExpressTemplateAdapter(getContext(), recyclerView, null);
        adapter.setFooterView(new LoadFooterView(getContext()));
        recyclerView.addItemDecoration(new VerticalItemDecoration(getResources()
                .getDimensionPixelSize(R.dimen.common_divide_bold_line_width)));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemListener(new SgkItemClickListener<ShopExpressTemplate>() {
            @Override
            public void clickView(View v, int type, int pos, final ShopExpressTemplate template) {
                // Type 12 opens the template with that template. Type 22 first asks for
                // confirmation, and any other type does nothing.
                if (type == 12) {
                    ActivityRouter.openShoppingExpressTemplate(getContext(), template);
                } else if (type == 22) {
                    // The dialog is kept in a field so both button listeners can dismiss it. Each
                    // delete tap replaces the stored dialog.
                    dialog = DialogUtils.createTwoButtonDialog(
                            getContext(),
                            getString(R.string.common_delete),
                            getString(R.string.buy_express_inquiry_delete_template),
                            getString(R.string.common_delete),
                            getString(R.string.common_btn_cancel),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The template and the adapter go to the controller, and the
                                    // dialog closes right after the request is made.
                                    presenter.deleteExpressTemplate(template, adapter);
                                    dialog.dismiss();
                                }
                            },
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                    dialog.show();
                }
            }
        });
    }

    @Subscribe
    public void onReceiver(IndexedView event) {
        int type = event.getType();
        // Only type 23 reloads the first page. Unlike onRefresh, it does not turn load-more back
        // on.
        if (type == 23) {
            presenter.loadExpressTemplates(1);
        }
    }


    @Override
    public void onRefresh() {
        // Load-more is turned back on because code 100073 in onPrompt turns it off.
        refreshLayout.setAllowLoadMore(true);
        presenter.loadExpressTemplates(1);

    }

    @Override
    public void onHandleData(int type, Object data) {
        switch (type) {
            case 53:
                // Type 53 data must be a List of ShopExpressTemplate. promoteDefaultPlaces runs on
                // that list before appendGoodsPage adds it to the adapter.
                presenter.promoteDefaultPlaces((List<ShopExpressTemplate>) data);
                presenter.appendGoodsPage((List<ShopExpressTemplate>) data, adapter);
                break;
        }
    }

    /**
     * Clears all three indicators at once: the full-page loading view, the load-more footer state
     * and the pull-down spinner.
     */
    public void resetLoadState() {
        showLoading(false);
        refreshLayout.setLoading(false);
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onSucceed(Bundle data) {

    }

    /**
     * 2:加载中
     */
    @Override
    public void onPrompt(int code) {
        String message = RespStatusHandler.getMessage(getContext(), code, TAG);
        switch (code) {
            case 2:
                // The full-page loading view appears only while the list is empty. A refresh or
                // load-more on a filled list relies on its own indicator.
                if (isListEmpty(refreshLayout, adapter)) {
                    showLoading(true);
                }
                break;
            // Turns load-more off so that reaching the end sends no further requests until a
            // pull-down refresh turns it back on. No toast is shown for this code.
            case 100073: //没有更多数据
                refreshLayout.setAllowLoadMore(false);
                resetLoadState();
                break;
            default:
                showToast(message);
                resetLoadState();
                break;
        }
    }

    @Override
    public void onShowToast(String tips) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.pausePage();
        }
        // Unregisters even when presenter is null, matching the registration made at the start of
        // prepare.
        EventBusUtils.unregister(this);
    }

    @Override
    public void onClick(View v) {
        // addTemplateView is the only view given this listener in the shown code, yet the id check
        // still guards the navigation.
        if (v.getId() == addTemplateView.getId()) { //新建模板
            ActivityRouter.openShoppingFromPage(getContext());
        }
    }
}
