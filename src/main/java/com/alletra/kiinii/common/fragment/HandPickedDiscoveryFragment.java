/*
 * Shows a discovery list with pull-to-refresh, a toolbar and login/register buttons, fed by a
 * DiscoveryController that answers through the CommonContract callbacks. bindView finds the views
 * and builds the adapter. prepare then creates the controller, checks its cache and loads when the
 * list is still empty, so it needs bindView to have run. onPrompt drives the indicators, onSucceed
 * fills the adapter, and onDestroy releases the controller.
 */
package com.alletra.kiinii.common.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkBaseAdapter;
import com.alletra.kiinii.base.fragment.BaseFragment;
import com.alletra.kiinii.common.util.ActivityRouter;
import com.alletra.kiinii.common.util.DensityUtil;
import com.alletra.kiinii.common.util.PageManager;
import com.alletra.kiinii.common.util.RespStatusHandler;
import com.alletra.kiinii.common.util.SessionManager;
import com.alletra.kiinii.common.view.PlaceHolderView;
import com.alletra.kiinii.common.view.listview.SgkRefreshLayout;
import com.alletra.kiinii.common.view.toolbar.SgkToolBar;
import com.alletra.kiinii.contract.CommonContract;
import com.alletra.kiinii.discovery.DiscoveryController;
import com.alletra.kiinii.personal.adapter.PublishAdapter;

import java.util.List;

public class HandPickedDiscoveryFragment extends BaseFragment implements CommonContract,
        View.OnClickListener {
    /**
     * Created in prepare and released in onDestroy; null until prepare runs.
     */
    private DiscoveryController presenter;
    private SgkBaseAdapter adapter;
    private Button registerButton, loginButton;
    private ListView listView;
    private SgkRefreshLayout refreshLayout;

    private void bindClickListeners() {
        loginButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
    }

    private void initRefreshAndList() {
        // Converts 90dp to pixels for the screen density to set the pull distance that triggers a
        // refresh.
        refreshLayout.setDistanceToTriggerSync(DensityUtil.dp2px(getContext(), 90.0F));
        // The negative start offset keeps the spinner above the top edge until the user pulls;
        // while refreshing it rests at the end offset.
        refreshLayout.setProgressViewOffset(true,
                -getResources().getDimensionPixelOffset(
                        R.dimen.common_loading_progress_none_toolbar_offset_begin),
                getResources().getDimensionPixelOffset(
                        R.dimen.common_loading_progress_none_toolbar_offset_end));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });

        adapter = new PublishAdapter(getContext(), null);
        // Adds a footer one common button height tall, before setAdapter, since older ListView
        // versions require footers to be added first.
        listView.addFooterView(new PlaceHolderView(getContext(),
                getResources().getDimensionPixelSize(R.dimen.common_button_height)));
        listView.setAdapter(adapter);

    }

    private void initToolbar() {
        SgkToolBar toolBar = new SgkToolBar(getContext());
        toolBar.setLeftImageVisible(View.GONE);
        toolBar.setTitle(getString(R.string.common_main_discovery));
        addToolBar(toolBar);
    }

    private void loadData() {
    }

    /**
     * Clears both states of the refresh layout and hides the page loading view, so no indicator
     * outlives a reply.
     */
    public void stopRefreshing() {
        refreshLayout.setRefreshing(false);
        refreshLayout.setLoading(false);
        showLoading(false);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_common_discovery, container, false);
    }

    @Override
    public void onClick(View view) {
        int resId = view.getId();
        // With a logged-in session the login button opens the main screen; otherwise it opens the
        // login screen.
        if (resId == loginButton.getId()) {
            if (SessionManager.isLoggedIn()) {
                ActivityRouter.openSgkMain(getContext(), null);
            } else {
                ActivityRouter.openLoginByLoginType(getContext(), false);
            }
        } else if (resId == registerButton.getId()) {
            ActivityRouter.openLoginWithFlag(getContext(), false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.release();
        }
    }

    @Override
    public void onHandleData(int requestId, Object object) {

    }

    @Override
    public void onPrompt(int status) {
        String msg = RespStatusHandler.getMessage(getContext(), status, "HandPickedDiscoveryFragment");
        switch (status) {
            case 2:
                // Status 2 swaps the pull spinner for the full loading view only when refresh is
                // allowed and the list is empty; with rows already shown it changes nothing.
                if (refreshLayout.canRefresh() && adapter.isEmpty()) {
                    refreshLayout.setRefreshing(false);
                    showLoading(true);
                }
                break;
            default:
                // Any other status ends both refresh states and hides loading before toasting the
                // message.
                stopRefreshing();
                showLoading(false);
                showToast(msg);
                break;
        }
    }

    @Override
    public void onShowToast(String s) {

    }

    @Override
    public void onSucceed(Bundle data) {
        int status = data.getInt("status");
        // Only status 25 is handled: its "data" extra is cast to a raw List and replaces the
        // adapter contents, and other statuses are ignored.
        if (status == 25) {
            List creations = (List) data.getSerializable("data");
            adapter.refreshDataListNotify(creations);
        }
    }

    @Override
    public void bindView(View view, Bundle savedInstanceState) {
        loginButton = (Button) findViewById(R.id.btn_common_login);
        registerButton = (Button) findViewById(R.id.btn_common_register);
        listView = (ListView) findViewById(R.id.list_discovery);
        refreshLayout = (SgkRefreshLayout) findViewById(R.id.view_pull_down);

        pageManager = PageManager.fromActivity(getBaseActivity());

        // Runs after all four views are found, because each setup step dereferences them.
        bindClickListeners();
        initRefreshAndList();
        initToolbar();
    }

    @Override
    public void prepare(Bundle savedInstanceState) {
        presenter = new DiscoveryController(getContext().getApplicationContext(), this);
        presenter.checkCache();
        // adapter is built in bindView and must exist here; a load starts only if it is still
        // empty after checkCache.
        if (adapter.isEmpty()) {
            loadData();
        }
    }
}
