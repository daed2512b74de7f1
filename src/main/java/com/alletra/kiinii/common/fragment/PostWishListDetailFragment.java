/*
 * Shows one wish list's items in a pull-to-refresh ListView, loaded 15 at a time from newest.
 * initData loads page 1 for the keyword taken from the "data" extra. page holds the number of the
 * next page to request and advances only when a response carries items. Page 1 replaces the
 * adapter's data, and later pages append to it. The same response sets the toolbar title and a
 * right-hand label chosen from the post's can_follow flag, and onFlag updates that flag and label
 * for two flags.
 */
package com.alletra.kiinii.common.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.BaseListAdapter;
import com.alletra.kiinii.base.fragment.BaseFragment;
import com.alletra.kiinii.base.view.BaseToolBar;
import com.alletra.kiinii.common.request.DetailRequester;
import com.alletra.kiinii.common.callback.ActivityCallback;
import com.alletra.kiinii.common.model.PostDetail;
import com.alletra.kiinii.common.util.AccountUtil;
import com.alletra.kiinii.common.util.ErrorMessages;
import com.alletra.kiinii.common.util.ListUtils;
import com.alletra.kiinii.common.util.Logger;
import com.alletra.kiinii.common.view.listview.SgkRefreshLayout;
import com.alletra.kiinii.common.view.toolbar.SgkToolBar;
import com.alletra.kiinii.personal.adapter.WishListAdapter;

/**
 * 心愿单详情Fragment
 */
public class PostWishListDetailFragment extends BaseFragment implements ActivityCallback {

    private ListView listView;
    private SgkRefreshLayout refreshLayout;
    private BaseListAdapter adapter;

    DetailRequester detailRequester;
    /**
     * Set by loadWishList to the page being requested, then moved one step ahead after each
     * response that carries items.
     */
    int page;
    /**
     * Null until the first status-35 response arrives.
     */
    PostDetail detail;
    String keyword;
    /**
     * Used as the context for log lines and error-message lookup.
     */
    String tag = "PostWishListDetailFragment";

    /**
     * Loads page 1 even without extras, in which case keyword is null.
     */
    @Override
    public void initData(Bundle extras) {
        detailRequester.attach();
        if (null != extras) keyword = extras.getString("data");
        loadWishList(keyword, 1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != detailRequester) detailRequester.detach();
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_post_wish_list_detail, container, false);
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        detailRequester = new DetailRequester(getContext().getApplicationContext(), this);
        listView = findView(R.id.lv_post_wish_list);
        refreshLayout = findView(R.id.rl_post_wish_list);

        initList();
        initToolBar();
    }

    /**
     * The right-hand text starts as do_not_follow until a response or flag updates it.
     */
    private void initToolBar() {
        enableToolBar();
        SgkToolBar toolBar = new SgkToolBar(getContext());
        toolBar.setRightText(getString(R.string.do_not_follow));
        setToolBar(toolBar);
        toolBar.setOnClickEvent(new WishListToolBarListener(this));
    }

    private void initList() {
        refreshLayout.setListView(listView);
        refreshLayout.setOnRefreshListener(new WishListRefreshListener(this));
        refreshLayout.setOnLoadListener(new WishListLoadListener(this));
        // The adapter starts with no data and is filled by onResponse.
        adapter = new WishListAdapter(getContext(), null);
        listView.setAdapter(adapter);
    }

    /**
     * Flag 2 swaps the pull spinner for the full loader only on a first, empty load. Flags 9 and
     * 10 dereference detail, so they need a response to have arrived. Every flag except 2 clears
     * all loading indicators before the toast.
     */
    @Override
    public void onFlag(int flag) {
        String errMsg = ErrorMessages.getMessage(getContext(), flag, tag);
        switch (flag) {
            case 2:
                if (refreshLayout.isRefreshActive() && adapter.isEmpty()) {
                    refreshLayout.setRefreshing(false);
                    showLoading(true);
                }
                break;
            case 9:
                hideLoading();
                if (detail.getPost() != null) {
                    detail.getPost().setCan_follow(false);
                    updateToolBar(detail.getPost());
                }
                showToast(errMsg);
                break;
            case 10:
                hideLoading();
                if (detail.getPost() != null) {
                    detail.getPost().setCan_follow(true);
                    updateToolBar(detail.getPost());
                }
                showToast(errMsg);
                break;
            default:
                hideLoading();
                showToast(errMsg);
                break;
        }
    }

    @Override
    public void onResponse(Bundle bundle) {
        int status = bundle.getInt("status");
        Logger.debug(tag, "bundle()#status:" + status);
        switch (status) {
            case 35:
                detail = (PostDetail) bundle.getSerializable("data");
                PostDetail.Post post = detail.getPost();
                if (null != post && ListUtils.isNotEmpty(post.getWishlist_items())) {
                    // Starting from loadWishList(keyword, 1): a response with items replaces the
                    // list and page becomes 2. The next response with items, when page is 2,
                    // appends and page becomes 3.
                    if (1 == page) {
                        adapter.setData(post.getWishlist_items());
                    } else {
                        adapter.addData(post.getWishlist_items());
                    }
                    page++;
                } else if (1 == page) {
                    adapter.setData(new ArrayList());
                }
                // The toolbar is refreshed on every status-35 response, even when there are no
                // items.
                updateToolBar(post);
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing for a null post. The title is set only when the toolbar is an SgkToolBar. A
     * true can_follow shows do_not_follow, and false shows action_follow.
     */
    private void updateToolBar(PostDetail.Post post) {
        if (null != post) {
            BaseToolBar toolBar = getToolBar();
            if (null != toolBar && toolBar instanceof SgkToolBar) {
                ((SgkToolBar) toolBar).setTitle(post.getTitle());
            }
            if (post.isCan_follow()) {
                ((SgkToolBar) getToolBar()).setRightText(getString(R.string.do_not_follow));
            } else {
                ((SgkToolBar) getToolBar()).setRightText(getString(R.string.action_follow));
            }
        }
    }

    /**
     * Each request asks for 15 items sorted by "newest".
     */
    private void loadWishList(String wish, int page) {
        this.page = page;
        detailRequester.loadWishList(AccountUtil.getToken(), wish, this.page, 15, "newest");
    }

    /**
     * Stops both the pull-to-refresh and the load-more indicators as well as the full loader.
     */
    private void hideLoading() {
        refreshLayout.setRefreshing(false);
        refreshLayout.setLoading(false);
        showLoading(false);
    }
}
