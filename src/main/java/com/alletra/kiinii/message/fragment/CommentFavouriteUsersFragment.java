/*
 * Shows a pull-to-refresh list of the users who favoured one item, named by the id and data_type
 * strings in the arguments, where each row can open a chat with the user or follow or unfollow
 * them. prepare creates a CommentController that pages the user list and a PersonalController that
 * sends follow requests, and both report back to this fragment. Pages of users arrive in
 * onHandleData with what 13, which fills the adapter and updates the count text. Follow results
 * arrive in onSucceed with status 9 or 10 and flip the row's followed flag, while status codes in
 * onPrompt drive the loading and load-more state.
 */
package com.alletra.kiinii.message.fragment;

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
import com.alletra.kiinii.chat.CommentController;
import com.alletra.kiinii.view.callback.ViewDataHandler;
import com.alletra.kiinii.common.model.ChatDialogMsg;
import com.alletra.kiinii.common.model.CommentUser;
import com.alletra.kiinii.common.util.ActivityRouter;
import com.alletra.kiinii.common.util.BundleUtils;
import com.alletra.kiinii.common.util.DensityUtil;
import com.alletra.kiinii.common.util.PageManager;
import com.alletra.kiinii.common.util.RespStatusHandler;
import com.alletra.kiinii.common.util.SessionManager;
import com.alletra.kiinii.common.view.listview.LoadFooterView;
import com.alletra.kiinii.common.view.listview.SgkRefreshLayout;
import com.alletra.kiinii.h.commodity.PersonalController;
import com.alletra.kiinii.h.feedback.PostDisplayContract;
import com.alletra.kiinii.message.adapter.FavouriteUserAdapter;

import java.util.List;

public class CommentFavouriteUsersFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        SgkRefreshLayout.OnLoadListener, ViewDataHandler, PostDisplayContract, View.OnClickListener {
    private static final String TAG = CommentFavouriteUsersFragment.class.getSimpleName();
    private SgkRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private SgkRecycleAdapter<CommentUser> adapter;
    private TextView countText;
    private View rootContainer, closeButton;
    private CommentController controller;
    private String dataId, dataType;
    private PersonalController personalController;

    /**
     * Wires the refresh layout to the RecyclerView and builds the adapter, so refreshLayout and
     * recyclerView must already be set by bindView. A pull of 90 dp starts a refresh, and the
     * negative begin offset starts the spinner above the top edge.
     */
    private void initRefreshLayout() {
        refreshLayout.setDistanceToTriggerSync(DensityUtil.dp2px(getContext(), 90));
        refreshLayout.setProgressViewOffset(true, -getResources().getDimensionPixelOffset
                (R.dimen.common_loading_progress_none_toolbar_offset_begin), getResources()
                .getDimensionPixelOffset(R.dimen.common_loading_progress_none_toolbar_offset_end));

        refreshLayout.setListView(recyclerView);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter starts with no data; rows are added later through controller.refreshAdapter.
        adapter = new FavouriteUserAdapter(getContext(), recyclerView, null);
        adapter.setOnItemListener(new SgkItemClickListener<CommentUser>() {
            @Override
            public void clickView(View view, int what, int position, CommentUser data) {
                // 6: send a message to the user, 2: follow or unfollow the user
                if (what == 6) {
                    ChatDialogMsg info = new ChatDialogMsg();
                    info.setWith_user_id(data.getId());
                    info.setWith_user_username(data.getUsername());
                    ActivityRouter.openChatMessage(getContext(), info);
                } else if (what == 2){
                    // The overlay stays up until onSucceed handles status 9 or 10 or onPrompt
                    // resets it. The current followed flag picks the action, so a followed user is
                    // sent "unfollow". The id must parse as an int, or Integer.parseInt throws
                    // NumberFormatException before any request is made.
                    showLoading(true);
                    if (data.isFollowed())
                        personalController.followUser("unfollow", Integer.parseInt(data.getId()), SessionManager.getUserToken(getContext()), position);
                    else
                        personalController.followUser("follow", Integer.parseInt(data.getId()), SessionManager.getUserToken(getContext()), position);
                }
            }
        });
        adapter.setFooterView(new LoadFooterView(getContext()));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Clears all three loading indicators together (the overlay, the pull-down spinner and the
     * load-more footer); it runs after the end-of-list status and after error statuses.
     */
    public void resetLoadingState() {
        showLoading(false);
        refreshLayout.setRefreshing(false);
        refreshLayout.setLoading(false);
    }

    @Override
    public void onLoadMore() {
        // Asks for the page index the controller tracks, so the paging position lives in
        // CommentController and not in this fragment.
        controller.loadCommentUsers(dataType, dataId, controller.getPageIndex());
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_common_favourite_users, container, false);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // A tap on the root container or the close button calls bindPageManager, while a tap on
        // the count text calls goBack.
        if (id == rootContainer.getId() || id == closeButton.getId()) {
            bindPageManager();
        } else if (id == countText.getId()) {
            goBack();
        }
    }

    @Override
    public void onDestroy() {
        // Each controller is stopped only if prepare created it; the null checks cover a destroy
        // that happens before prepare ran.
        super.onDestroy();
        if (controller != null)
            controller.onStop();
        if (personalController != null)
            personalController.onPause();
    }

    @Override
    public void onHandleData(int what, Object obj) {
        // 13: list of users who favoured the item
        if (what == 13) {
            // The cast is unchecked, so obj must be a List of CommentUser for what 13. The count
            // shows how many users the adapter now holds, e.g. 3 after a first page of three
            // users, and 0 when it is empty.
            controller.refreshAdapter((List<CommentUser>) obj, adapter);
            if (adapter.isEmpty())
                countText.setText(String.format(getString(R.string.format_favourite_count), 0));
            else {
                countText.setText(String.format(getString(R.string.format_favourite_count), adapter.getDataList().size()));
            }
        }
    }

    @Override
    public void onPrompt(int status) {
        String msg = RespStatusHandler.getMessage(getContext(), status, TAG);
        // Status 100073 stops further load-more requests, with no toast, until onRefresh turns
        // load-more back on. Any other status except 2 clears loading and shows the message.
        // Status 2 shows the overlay only when a refresh is possible and the list is still empty,
        // so reloading over existing rows shows no overlay.
        if (status != 2) {
            if (status == 100073) {
                refreshLayout.setAllowLoadMore(false);
                resetLoadingState();
            } else {
                resetLoadingState();
                showToast(msg);
            }
        } else if (refreshLayout.canRefresh() && adapter.isEmpty()) {
            showLoading(true);
        }
    }

    @Override
    public void onRefresh() {
        // Always restarts from page 1 and re-enables the load-more that status 100073 may have
        // turned off.
        controller.loadCommentUsers(dataType, dataId, 1);
        refreshLayout.setAllowLoadMore(true);
    }

    @Override
    public void onShowToast(String msg) {

    }

    @Override
    public void onSucceed(Bundle bundle) {
        // Status 9 marks the user at pos as followed and 10 as not followed. If getData returns
        // null for pos the row is left alone, but the overlay from the click is still hidden. Any
        // other status is ignored.
        int what = bundle.getInt("status");
        int pos;
        CommentUser user;
        switch (what) {
            case 9: {
                pos = bundle.getInt("pos");
                user = adapter.getData(pos);
                if (user != null) {
                    user.setFollowed(true);
                    adapter.refreshNotify();
                }
                showLoading(false);
                break;
            }
            case 10: {
                pos = bundle.getInt("pos");
                user = adapter.getData(pos);
                if (user != null) {
                    user.setFollowed(false);
                    adapter.refreshNotify();
                }
                showLoading(false);
                break;
            }
        }
    }

    @Override
    public void bindView(View v, Bundle savedInstanceState) {
        refreshLayout = (SgkRefreshLayout) findViewById(R.id.view_pull_down);
        recyclerView = ((RecyclerView) findViewById(R.id.recycle_comment_favourite));
        countText = (TextView) findViewById(R.id.tv_count_favourite);
        rootContainer = findViewById(R.id.root_container);
        closeButton = findViewById(R.id.close_btn);
        rootContainer.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        countText.setOnClickListener(this);
        pageManager = PageManager.fromActivity(getBaseActivity());
        // Runs last because it needs refreshLayout and recyclerView from the lookups above.
        initRefreshLayout();
    }

    @Override
    public void prepare(Bundle bundle) {
        // Both controllers use the application context and this fragment as their callback.
        // onStart and onResume here pair with onStop and onPause in onDestroy. With empty
        // arguments nothing loads and dataId and dataType stay null, so later refreshes pass null.
        controller = new CommentController(getContext().getApplicationContext(), this);
        personalController = new PersonalController(getContext().getApplicationContext(), this);
        controller.onStart();
        personalController.onResume();
        if (!BundleUtils.isEmpty(bundle)) {
            dataId = bundle.getString("id");
            dataType = bundle.getString("data_type");
            controller.loadCommentUsers(dataType, dataId, 1);
        }
    }
}
