/*
 * Lists the user's wish lists in a scrolling view with pull-to-refresh and load-more. It adds one
 * stored item either to a tapped list or to a new list made from the typed title.
 * PersonalController sends the requests and reports back through onHandleData, onSucceed and
 * onPrompt. These callbacks fill the adapter, move the page counter and stop the spinners.
 * setWishInfo stores the item and loads page 1. The presenter is resumed when the view is attached
 * and paused when it is detached.
 */
package com.alletra.kiinii.common.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.base.adapter.SgkRecycleAdapter;
import com.alletra.kiinii.base.view.BRelativeLayout;
import com.alletra.kiinii.common.adapter.WishListDialogAdapter;
import com.alletra.kiinii.common.model.Publish;
import com.alletra.kiinii.common.util.DensityUtil;
import com.alletra.kiinii.common.util.KeyboardUtil;
import com.alletra.kiinii.common.util.LogUtils;
import com.alletra.kiinii.common.util.RespStatusHandler;
import com.alletra.kiinii.common.util.SessionManager;
import com.alletra.kiinii.common.view.CommonLoadingView;
import com.alletra.kiinii.common.view.listview.LoadFooterView;
import com.alletra.kiinii.common.view.listview.SgkRefreshLayout;
import com.alletra.kiinii.h.commodity.PersonalController;
import com.alletra.kiinii.h.feedback.PostDisplayContract;

import java.util.List;

/**
 * 心愿单列表弹窗
 */

public class WishListDialogView extends BRelativeLayout implements
        View.OnClickListener, PostDisplayContract,
        SwipeRefreshLayout.OnRefreshListener, SgkRefreshLayout.OnLoadListener {

    /**
     * The presenter is built with this view as its callback, and calls into the contract methods
     * below.
     */
    private PersonalController presenter;

    private ImageView closeButton;
    private SgkRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private EditText titleEdit;
    private Button createButton;
    private CommonLoadingView loadingView;

    private SgkRecycleAdapter<Publish> adapter;

    /**
     * The one-argument constructor leaves this null, and then dismissDialog does nothing.
     */
    private Dialog dialog;

    /**
     * This is the next page to ask for. Loading page 1 sets it to 1, and each page result that
     * arrives adds one. For example, after page 1 returns it is 2, so the next load-more asks for
     * page 2.
     */
    private int page;

    private String type;
    private String rawId;
    private String description;
    private String coverPhoto;

    public WishListDialogView(Context context) {
        super(context);
    }

    public WishListDialogView(Context context, Dialog dialog) {
        super(context);
        this.dialog = dialog;
    }

    private void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private void initList() {

        // Pull distance is 90dp turned into pixels for this screen.
        refreshLayout.setDistanceToTriggerSync(DensityUtil.dp2px(getContext(), 90.0F));
        // The negative start offset puts the spinner above the top edge before it slides down to
        // the end offset.
        refreshLayout.setProgressViewOffset(true,
                -getResources().getDimensionPixelOffset(R.dimen.common_loading_progress_none_toolbar_offset_begin),
                getResources().getDimensionPixelOffset(R.dimen.common_loading_progress_none_toolbar_offset_end));
        refreshLayout.setListView(recyclerView);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new WishListDialogAdapter(getContext(), recyclerView, null);
        adapter.setFooterView(new LoadFooterView(getContext()));
        adapter.setOnItemListener(new SgkItemClickListener<Publish>() {
            @Override
            public void clickView(View v, int index, int pos, Publish data) {
                LogUtils.info("WishListDialogView", "add object to " + pos + " WishList");
                // The item named by type and rawId goes into the tapped list's raw id; pos is only
                // logged. The result comes back through the presenter callbacks.
                presenter.addItemToWishList(SessionManager.getUserToken(getContext()), type, rawId, data.getRaw_id());
            }
        });
        recyclerView.setAdapter(adapter);
    }

    private void loadPage(int p) {
        page = p;
        // Pages hold 15 entries each.
        presenter.loadPublishList(page, 15);
    }

    @Override
    public void onLoadMore() {
        // No increment here, because a page result has already moved page past the last loaded
        // page.
        loadPage(page);
    }

    @Override
    protected void initAttrs(Context context, AttributeSet attrs, int defStyleAttr) {
        inflateLayout(R.layout.view_common_dialog_wishlist);

        // The presenter holds the application context rather than the view's own context.
        presenter = new PersonalController(getContext().getApplicationContext(), this);

        closeButton = (ImageView) findView(R.id.img_wishlist_close);
        recyclerView = (RecyclerView) findView(R.id.recycle_wishlist);
        refreshLayout = (SgkRefreshLayout) findView(R.id.view_pull_down);
        titleEdit = (EditText) findView(R.id.edit_wishlist_title);
        createButton = (Button) findView(R.id.btn_wishlist_create);
        loadingView = (CommonLoadingView) findView(R.id.view_loading);

        closeButton.setOnClickListener(this);
        createButton.setOnClickListener(this);

        // initList uses refreshLayout and recyclerView, so it must come after the lookups above.
        initList();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Ids are compared with resource constants, unlike the field id checks in ShareDialog.
        if (id == R.id.img_wishlist_close) {
            dismissDialog();
        } else if (id == R.id.btn_wishlist_create) {
            KeyboardUtil.hideKeyboard(getContext(), getRootView());
            // The title is trimmed and sent even if empty. A status 30 prompt later clears it and
            // closes the dialog.
            presenter.createWishListAndAddItem(SessionManager.getUserToken(getContext()), rawId, titleEdit.getText().toString().trim(), type, description, coverPhoto);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Pairs with the pause below, so a dialog shown again sends its requests as the first time.
        presenter.onResume();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (presenter != null) {
            presenter.onPause();
        }
    }

    @Override
    public void onHandleData(int status, Object data) {
        // Status 46 treats data as a list of Publish. On page 1 it replaces the adapter's items,
        // and on later pages it appends them, just like case 1 in onSucceed.
        switch (status) {
            case 46:
                if (1 == page) {
                    adapter.refreshNotify((List<Publish>) data);
                } else {
                    adapter.addAllNotify((List<Publish>) data);
                }
                page++;
                break;
        }
    }

    @Override
    public void onPrompt(int status) {
        // The message is looked up for every status, although only status 30 and the default case
        // show it.
        String tips = RespStatusHandler.getMessage(getContext(), status, "WishListDialogView");
        switch (status) {
            case 2:
                // Status 2 shows the full loading view only when the refresh layout allows a
                // refresh.
                if (refreshLayout.canRefresh()) {
                    loadingView.setVisibility(VISIBLE);
                }
                break;
            case 100073:
                // Load-more stays off until onRefresh turns it back on.
                refreshLayout.setAllowLoadMore(false);
                break;
            case 30:
                // Status 30 clears the typed title, stops every spinner, shows the message and
                // closes the dialog.
                titleEdit.setText("");
                stopLoading();
                showToast(tips);
                dismissDialog();
                break;
            default:
                // Any other status stops loading and shows its message, leaving the dialog open.
                stopLoading();
                showToast(tips);
                break;
        }
    }

    @Override
    public void onShowToast(String message) {

    }

    @Override
    public void onRefresh() {
        // This turns load-more back on in case status 100073 turned it off, then restarts at page
        // 1.
        refreshLayout.setAllowLoadMore(true);
        loadPage(1);
    }

    @Override
    public void onSucceed(Bundle bundle) {
        // case 1 fills the list in the same way as status 46. case 31 puts the new wish list first
        // without changing page.
        int state = bundle.getInt("status");
        switch (state) {
            case 1:
                List<Publish> list = (List<Publish>) bundle.getSerializable("data");
                if (1 == page) {
                    adapter.refreshNotify(list);
                } else {
                    adapter.addAllNotify(list);
                }
                page++;
                break;
            case 31:
                Publish newWish = (Publish) bundle.getSerializable("data");
                adapter.addNotify(0, newWish);
                break;
        }
    }

    /**
     * This clears the pull spinner and the load-more footer state, and hides the full loading
     * view.
     */
    public void stopLoading() {
        refreshLayout.setRefreshing(false);
        refreshLayout.setLoading(false);
        loadingView.setVisibility(GONE);
    }

    public void setData(Publish object) {
        // The item's four fields are copied through setWishInfo, so this also starts a page 1
        // reload.
        setWishInfo(object.getType(), object.getRaw_id(), object.getDescription(), object.getCover_photo());
    }

    /**
     * Stores the item to be added, renews the presenter's subscriptions and reloads from page 1.
     * initAttrs must have created the presenter first.
     */
    public void setWishInfo(String type, String rawId, String description, String coverPhoto) {
        this.type = type;
        this.rawId = rawId;
        this.coverPhoto = coverPhoto;
        this.description = description;
        presenter.onResume();
        loadPage(1);
    }
}
