/*
 * A dialog panel that shows the user's lists in a pull-to-refresh, load-more RecyclerView, with a
 * submit button that sends the input text to the presenter. Along with the text it sends the bound
 * item's type, raw id, description and cover photo. bindPublish stores the item, starts the
 * presenter, loads page 1 and registers the global layout listener. The presenter reports back
 * through onPrompt for state codes and onResult for data: pages fill or extend the adapter, and a
 * newly added entry goes to the top. onDetachedFromWindow stops the presenter and removes the
 * listener, and close dismisses the Dialog passed in.
 */
package com.alletra.kiinii.common.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkRecycleAdapter;
import com.alletra.kiinii.base.view.BRelativeLayout;
import com.alletra.kiinii.common.adapter.WishListDialogAdapter;
import com.alletra.kiinii.common.model.Publish;
import com.alletra.kiinii.common.util.AccountUtil;
import com.alletra.kiinii.common.util.Logger;
import com.alletra.kiinii.common.util.ToastUtils;
import com.alletra.kiinii.common.view.listview.FooterView;
import com.alletra.kiinii.common.view.listview.SgkRefreshLayout;
import com.alletra.kiinii.personal.callback.ActionCallback;
import com.alletra.kiinii.personal.presenter.PublishActionPresenter;

import java.util.List;

/**
 * 心愿单的dialog
 */
public class WishListDialogView extends BRelativeLayout implements View.OnClickListener, ActionCallback {

    /**
     * 关闭按钮
     */
    private ImageView closeButton;

    /**
     * 提交按钮
     */
    private Button submitButton;

    /**
     * listView
     */
    private RecyclerView recyclerView;

    /**
     * listView外层的刷新布局
     */
    private SgkRefreshLayout refreshLayout;

    /**
     * editText
     */
    private EditText inputEdit;

    /**
     * loading view
     */
    private CommonLoadingView loadingView;

    /**
     * adapter
     */
    private SgkRecycleAdapter<Publish> adapter;

    /**
     * dialog
     */
    private Dialog dialog;

    /**
     * presenter
     */
    PublishActionPresenter presenter;

    /**
     * page
     */
    int page;

    /**
     * mask view
     */
    View maskView;

    /**
     * 分类
     */
    int category;

    /**
     * type
     */
    String type;

    /**
     * rawId
     */
    String rawId;

    /**
     * global listener
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    /**
     * coverPhoto
     */
    private String coverPhoto;

    /**
     * desc
     */
    private String description;

    /**
     * With this constructor dialog stays null, so closing or a successful submit dismisses
     * nothing.
     */
    public WishListDialogView(Context context) {
        super(context);
    }

    public WishListDialogView(Context context, Dialog dialog) {
        super(context);
        this.dialog = dialog;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Balances presenter.start in bindPublish; the presenter is created in initView.
        presenter.stop();
        // removeOnGlobalLayoutListener exists only from API 16, so older devices skip this
        // removal.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
    }

    @Override
    protected void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        setContentLayout(2130968739);
        presenter = new PublishActionPresenter(getContext().getApplicationContext(), this);
        closeButton = (ImageView) findView(R.id.iv_dialog_close);
        recyclerView = (RecyclerView) findView(R.id.rv_wish_list);
        refreshLayout = (SgkRefreshLayout) findView(R.id.rl_swipe_layout);
        inputEdit = (EditText) findView(R.id.et_input_fav);
        submitButton = (Button) findView(R.id.btn_submit);
        loadingView = (CommonLoadingView) findView(R.id.cl_loading);
        maskView = findView(R.id.v_mask);
        closeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        setupViews();
    }

    /**
     * Any earlier listener is removed from the given view's observer before a new one is added, so
     * repeated bindPublish calls do not stack listeners.
     */
    public void registerLayoutListener(View mask) {
        if (layoutListener != null) {
            mask.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
        }
        layoutListener = new LayoutListener(this);
        mask.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    private void setupViews() {
        refreshLayout.setDistanceToTriggerSync(160);
        refreshLayout.setListView(recyclerView);
        refreshLayout.setOnRefreshListener(new RefreshListener(this));
        refreshLayout.setOnLoadListener(new LoadListener(this));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter starts with no data; the footer view serves the load-more row.
        adapter = new WishListDialogAdapter(getContext(), recyclerView, null);
        adapter.setFooterView(new FooterView(getContext()));
        adapter.setOnItemClickListener(new AdapterClickListener(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Clicks are matched by resource id, so only the close and submit views are handled.
        if (id == R.id.iv_dialog_close) {
            dismissDialog();
        } else if (id == R.id.btn_submit) {
            // The trimmed input and the fields stored by bindPublish are sent; the outcome arrives
            // later through onPrompt and onResult.
            presenter.addToWishList(AccountUtil.getUserId(), rawId,
                    inputEdit.getText().toString().trim(), type, description, coverPhoto);
        }
    }

    private void dismissDialog() {
        if (dialog != null) dialog.dismiss();
    }

    public void setData(Publish publish) {
        // publish must not be null; its four fields are copied into this view by bindPublish.
        bindPublish(publish.getType(), publish.getRaw_id(), publish.getDescription(), publish.getCover_photo());
    }

    public void bindPublish(String type, String rawId, String description, String coverPhoto) {
        this.type = type;
        this.rawId = rawId;
        this.coverPhoto = coverPhoto;
        this.description = description;
        presenter.start();
        // loadPage(1) sets page to 1 before the request, so the first successful result replaces
        // the adapter data.
        loadPage(1);
        registerLayoutListener(this);
    }

    @Override
    public void onPrompt(int type) {
        Logger.debug("WishListDialogView", "onPrompt()#type:" + type);
        // Codes 1, 100073 and any unlisted code reset the refresh state, and unlisted codes also
        // show an error toast. Code 2 shows the loading view only if the refresh layout allows it.
        // Code 30 clears the input, toasts and dismisses. Code 100077 toasts and resets, while
        // 100078 only toasts, leaving any spinner as it is.
        switch (type) {
            case 1:
            case 100073:
                resetRefreshState();
                break;
            case 2:
                if (refreshLayout.canShowLoading()) {
                    loadingView.setVisibility(View.VISIBLE);
                }
                break;
            case 30:
                inputEdit.setText("");
                resetRefreshState();
                ToastUtils.show(getContext(), getContext().getString(2131099694));
                dismissDialog();
                break;
            case 100077:
                ToastUtils.show(getContext(), getContext().getString(R.string.common_err_add_failed));
                resetRefreshState();
                break;
            case 100078:
                ToastUtils.show(getContext(), getContext().getString(R.string.common_err_title_is_empty));
                break;
            default:
                resetRefreshState();
                ToastUtils.show(getContext(), getContext().getString(2131099783));
                break;
        }
    }

    @Override
    public void onResult(Bundle bundle) {
        // Status 1 carries a page of entries: page 1 replaces the list, later pages append, and
        // page then advances. For example, loadPage(1) followed by success leaves page at 2.
        int status = bundle.getInt("status");
        switch (status) {
            case 1:
                List<Publish> data = (List<Publish>) bundle.getSerializable("data");
                if (1 == page) adapter.setData(data);
                else adapter.addData(data);
                page++;
                break;
            case 31:
                // Status 31 carries a single entry, which is inserted at the top of the list.
                Publish p = (Publish) bundle.getSerializable("data");
                adapter.addItem(0, p);
                break;
            default:
                break;
        }
    }

    final void loadPage(int pageValue) {
        this.page = pageValue;
        // Requests 15 entries per page for the current user.
        presenter.loadWishLists(AccountUtil.getUserId(), pageValue, 15);
    }

    /**
     * Clears both the pull-refresh and load-more indicators and hides the loading view.
     */
    private void resetRefreshState() {
        refreshLayout.setRefreshing(false);
        refreshLayout.setLoading(false);
        loadingView.setVisibility(View.GONE);
    }

}
