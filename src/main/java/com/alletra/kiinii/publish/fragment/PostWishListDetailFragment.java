/*
 * Shows one wish list's items in a pull-to-refresh list that loads more pages as the user scrolls,
 * and lets the user follow or unfollow the list, delete items and rename it. prepare builds two
 * controllers and requests page 1 for the id taken from the bundle. Results come back through
 * onSucceed, onPrompt and onHandleData, which fill the adapter and update the toolbar. The page
 * field is shared by requestWishList, onSucceed and onLoadMore. A global layout listener, added in
 * onResume and removed in onPause, watches the visible window height to leave title edit mode.
 */
package com.alletra.kiinii.publish.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ListView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkBaseAdapter;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.base.fragment.BaseFragment;
import com.alletra.kiinii.base.view.BaseToolBar;
import com.alletra.kiinii.common.model.PostDetail;
import com.alletra.kiinii.common.model.Publish;
import com.alletra.kiinii.common.model.User;
import com.alletra.kiinii.common.util.BundleUtils;
import com.alletra.kiinii.common.util.CollectionUtils;
import com.alletra.kiinii.common.util.DialogUtils;
import com.alletra.kiinii.common.util.EventBusUtils;
import com.alletra.kiinii.common.util.PageManager;
import com.alletra.kiinii.common.util.RespStatusHandler;
import com.alletra.kiinii.common.util.SessionManager;
import com.alletra.kiinii.common.view.listview.SgkRefreshLayout;
import com.alletra.kiinii.i.share.PostController;
import com.alletra.kiinii.view.callback.ViewDataCallback;
import com.alletra.kiinii.event.IndexedView;
import com.alletra.kiinii.h.commodity.PersonalController;
import com.alletra.kiinii.h.feedback.PostDisplayContract;
import com.alletra.kiinii.personal.adapter.PublishAdapter;
import com.alletra.kiinii.publish.view.WishListToolBar;

import me.drakeet.materialdialog.MaterialDialog;

public class PostWishListDetailFragment extends BaseFragment implements ViewDataCallback, PostDisplayContract,
        SgkRefreshLayout.OnLoadListener, SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = PostWishListDetailFragment.class.getSimpleName();

    /**
     * Loads the wish list pages and sends follow toggles; answers arrive through this fragment's
     * callbacks.
     */
    private PostController wishListPresenter;
    /**
     * Deletes items and updates the title; its results reach onHandleData and onPrompt.
     */
    private PersonalController postPresenter;
    private SgkRefreshLayout refreshLayout;
    private ListView listView;
    private SgkBaseAdapter adapter;
    /**
     * Set to the requested page by requestWishList and advanced by onSucceed when a page has
     * items.
     */
    private int page;
    /**
     * Latest successful response, read by the click handlers and by onPrompt to flip the follow
     * state.
     */
    private PostDetail postDetail;
    /**
     * Read from the bundle key "data" in prepare; stays null when the bundle is empty.
     */
    private String wishListId;
    private MaterialDialog dialog;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    /**
     * Visible window height from the previous layout pass; 0 means no baseline has been taken yet.
     */
    private int lastHeight;

    @Override
    public void onRefresh() {
        // Load more must be switched back on because an empty page turns it off through
        // onPrompt(100073).
        refreshLayout.setAllowLoadMore(true);
        requestWishList(wishListId, 1);
    }

    private void initClickListener() {
        itemClickListener = new SgkItemClickListener() {
            @Override
            public void clickView(View view, int id, int index, Object data) {
                // Click ids come from both the list rows and the toolbar, since initListView and
                // initToolBar share this listener.
                if (id == 7) {
                    goBack();
                } else if (id == 81) {
                    if (postDetail == null || postDetail.getPost() == null) {
                        return;
                    }
                    // The toolbar label is not changed here; it changes only when onPrompt later
                    // receives code 10 or 9.
                    if (postDetail.getPost().isCan_follow()) {
                        wishListPresenter.toggleFollow(SessionManager.getUserToken(getContext()), wishListId, "follow");
                    } else {
                        wishListPresenter.toggleFollow(SessionManager.getUserToken(getContext()), wishListId, "unfollow");
                    }
                } else if (id == 79) {
                    dialog = DialogUtils.createTwoButtonDialog(getContext(), getContext().getString(R.string.buy_inquiry_confirm_to_delete),
                            "", getContext().getString(R.string.common_btn_confirm),
                            getContext().getString(R.string.common_btn_cancel), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Without loaded detail or row data the confirm button deletes
                                    // nothing, but it still closes the dialog.
                                    if (postDetail != null && null != data) {
                                        Publish publish = (Publish) data;
                                        PostDetail.Post post = postDetail.getPost();
                                        if (post != null) {
                                            // The adapter is passed along with the row's type and
                                            // raw id, plus the id of the whole post.
                                            postPresenter.deletePublish(adapter, publish.getType(), publish.getRaw_id(), post.getId());
                                        }
                                    }
                                    dialog.dismiss();
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                }
                            });
                    dialog.show();
                } else if (id == 82) {
                    // Uses the title as it currently reads in the toolbar, so whatever the user
                    // typed there is what gets sent.
                    String name = getToolBar().getTitle();
                    postPresenter.updatePostTitle(postDetail, name);
                }
            }
        };
    }

    private void initListView() {
        refreshLayout.setListView(listView);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);
        // Starts with no data; whether row actions show is set later in onSucceed.
        adapter = new PublishAdapter(getContext(), null, false, true);
        adapter.setItemClickListener(itemClickListener);
        listView.setAdapter(adapter);
    }

    private void initToolBar() {
        hideToolBar();
        WishListToolBar toolBar = new WishListToolBar(getContext());
        // Shows the follow label until the first response supplies the real can_follow value.
        toolBar.setRightText(this.getString(R.string.common_follow));
        addToolBar(toolBar);
        toolBar.setOnClickEvent(itemClickListener);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_common_general_listview, container, false);
    }

    @Override
    public void bindView(View view, Bundle savedInstanceState) {
        listView = (ListView) findViewById(R.id.list_general);
        refreshLayout = (SgkRefreshLayout) findViewById(R.id.view_pull_down);
        pageManager = PageManager.fromActivity(getBaseActivity());

        // Must run before initListView and initToolBar, which both hand itemClickListener to their
        // views.
        initClickListener();
        initListView();
        initToolBar();
    }

    @Override
    public void prepare(Bundle bundle) {
        // Both controllers get the application context rather than the fragment's.
        wishListPresenter = new PostController(getContext().getApplicationContext(), this);
        postPresenter = new PersonalController(getContext().getApplicationContext(), this);
        // These start calls are paired with onStop and onPause in onDestroy.
        wishListPresenter.onStart();
        postPresenter.onResume();
        // With an empty bundle no id is known and nothing is requested.
        if (BundleUtils.isNotEmpty(bundle)) {
            wishListId = bundle.getString("data");
            requestWishList(wishListId, 1);
        }
    }

    private void requestWishList(String wishListId, int page) {
        this.page = page;
        // Asks for 15 items per page, sorted "newest".
        wishListPresenter.loadWishListDetail(SessionManager.getUserToken(getContext()), wishListId, this.page,
                15, "newest");
    }

    @Override
    public void onSucceed(Bundle bundle) {
        // Responses with any status other than 35 are ignored here.
        if (bundle.getInt("status") == 35) {
            postDetail = (PostDetail) bundle.getSerializable("data");
            PostDetail.Post post = postDetail.getPost();
            // For example, refreshing with page 1 replaces the rows, while onLoadMore with page 3
            // appends the rows it returns.
            if (post != null && CollectionUtils.isNotEmptyList(post.getWishlist_items())) {
                if (1 == page) {
                    adapter.refreshDataList(post.getWishlist_items());
                } else {
                    adapter.addAllItemsNotify(post.getWishlist_items());
                }
                // page now names the next page to fetch, e.g. after page 1 returns items it
                // becomes 2 and onLoadMore asks for page 2. An empty page leaves it unchanged.
                page++;
            } else if (1 == page) {
                // An empty first page empties the list, so items from before do not stay.
                adapter.clearItemsNotify();
            }

            if (post != null) {
                // An empty item list turns off load more through onPrompt(100073), until onRefresh
                // turns it back on.
                if (CollectionUtils.isEmptyList(post.getWishlist_items())) {
                    onPrompt(100073);
                }
                String name = post.getCreator_username();
                User user = SessionManager.getCurrentUser();
                if (user != null) {
                    // Row actions are shown only when the signed-in user's name matches the
                    // creator's; with no signed-in user the flag is left as it was.
                    if (name != null && user.getName().equals(name)) {
                        ((PublishAdapter) adapter).setShowActions(true);
                    } else {
                        ((PublishAdapter) adapter).setShowActions(false);
                    }
                }
            }
            // Runs even when post is null; updateToolBar then does nothing.
            updateToolBar(post);
        }
    }

    private void updateToolBar(PostDetail.Post post) {
        if (post != null) {
            BaseToolBar toolBar = getToolBar();
            if (toolBar != null) {
                toolBar.setTitle(post.getTitle());
            }
            // A followable post shows the follow label; otherwise it shows the cancel-follow
            // label.
            if (post.isCan_follow()) {
                getToolBar().setRightText(this.getString(R.string.common_follow));
            } else {
                getToolBar().setRightText(this.getString(R.string.common_cancel_follow));
            }
        }
    }

    @Override
    public void onShowToast(String msg) {
    }

    @Override
    public void onPrompt(int errorCode) {
        // The message is looked up for every code but shown only by the branches that toast.
        String msg = RespStatusHandler.getMessage(getContext(), errorCode, TAG);
        switch (errorCode) {
            case 10:
                stopRefreshing();
                // Codes 10 and 9 set can_follow in the stored detail, so the next click sends the
                // opposite toggle and the toolbar label matches.
                if (postDetail.getPost() != null) {
                    postDetail.getPost().setCan_follow(true);
                    updateToolBar(postDetail.getPost());
                }
                showToast(msg);
                break;
            case 9:
                stopRefreshing();
                if (postDetail.getPost() != null) {
                    postDetail.getPost().setCan_follow(false);
                    updateToolBar(postDetail.getPost());
                }
                showToast(msg);
                break;
            case 2:
                // Code 2 shows the full loading view only over an empty list, so existing rows
                // stay visible during a refresh.
                if (isListEmpty(refreshLayout, adapter)) {
                    showLoading(true);
                }
                break;
            case 100073:
                // Only stops further paging; the refresh indicators are left as they are.
                refreshLayout.setAllowLoadMore(false);
                break;
            default:
                stopRefreshing();
                showToast(msg);
                break;
        }
    }

    /**
     * Clears the pull indicator, the load-more indicator and the loading view together.
     */
    public void stopRefreshing() {
        refreshLayout.setRefreshing(false);
        refreshLayout.setLoading(false);
        showLoading(false);
    }

    @Override
    public void onHandleData(int action, Object data) {
        if (action == 36) {
            // Shows the returned title, leaves edit mode and posts an IndexedView event with 8 so
            // other subscribers can react.
            getToolBar().setTitle((String) data);
            if (getToolBar() != null && getToolBar() instanceof WishListToolBar) {
                ((WishListToolBar) getToolBar()).setEditMode(false);
            }
            EventBusUtils.post(new IndexedView(8));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered on resume and removed on pause, so keyboard tracking runs only while the
        // fragment is visible.
        addLayoutListener(getRootView());
    }

    @Override
    public void onPause() {
        super.onPause();
        removeLayoutListener(getRootView());
    }

    public void addLayoutListener(final View main) {
        if (main == null) {
            return;
        }
        // Each call makes a new listener and overwrites the field, and removeLayoutListener
        // removes that latest one.
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                main.getWindowVisibleDisplayFrame(rect);
                int visibleHeight = rect.height();
                // The first layout pass only records a baseline height.
                if (lastHeight == 0) {
                    lastHeight = visibleHeight;
                    return;
                }

                if (lastHeight == visibleHeight) {
                    return;
                }
                // Leaves title edit mode unless the visible area shrank sharply (soft keyboard opening)
                boolean layoutChanged = (((double) visibleHeight) / ((double) lastHeight)) > 0.7;
                // For example, with lastHeight 1800, a visibleHeight of 1000 gives about 0.56, so
                // edit mode stays; going back from 1000 to 1800 gives 1.8, so edit mode ends.
                if (layoutChanged) {
                    if (getToolBar() != null && getToolBar() instanceof WishListToolBar) {
                        ((WishListToolBar) getToolBar()).setEditMode(false);
                    }
                }
                // The baseline follows every change, so each ratio compares against the previous
                // pass and not the first one.
                lastHeight = visibleHeight;
            }
        };

        main.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    public void removeLayoutListener(final View main) {
        if (main == null) {
            return;
        }
        main.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
    }

    @Override
    public void onLoadMore() {
        // Requests the page that onSucceed last advanced to; if that page came back empty, the
        // number is unchanged and load more is already off.
        requestWishList(wishListId, page);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null checks cover a fragment destroyed before prepare created the controllers.
        if (wishListPresenter != null) {
            wishListPresenter.onStop();
        }
        if (postPresenter != null) {
            postPresenter.onPause();
        }
    }
}
