/*
 * Shows recommended users in a pull-to-refresh list where each row can be followed, unfollowed,
 * messaged or opened. The skip button and any key event both close the activity and open the main
 * screen. prepare creates a PersonalController and requests the first page. List data arrives in
 * onHandleData as action 66, follow results arrive in onSucceed as codes 9 and 10 carrying the row
 * position, and loading and errors arrive in onPrompt. The page field decides whether a result
 * replaces or extends the adapter's data. The key listener is registered in onResume and
 * unregistered in onPause.
 */
package com.alletra.kiinii.personal.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.base.fragment.BaseFragment;
import com.alletra.kiinii.common.model.ChatDialogMsg;
import com.alletra.kiinii.common.model.RecommendUser;
import com.alletra.kiinii.common.util.ActivityRouter;
import com.alletra.kiinii.common.util.PageManager;
import com.alletra.kiinii.common.util.RespStatusHandler;
import com.alletra.kiinii.common.util.SessionManager;
import com.alletra.kiinii.common.view.listview.SgkRefreshLayout;
import com.alletra.kiinii.common.view.toolbar.SgkToolBar;
import com.alletra.kiinii.h.commodity.PersonalController;
import com.alletra.kiinii.h.feedback.PostDisplayContract;
import com.alletra.kiinii.b.callback.RequestCallback;
import com.alletra.kiinii.personal.adapter.DesignerAdapter;
import com.alletra.kiinii.view.callback.KeyListener;

import java.util.List;

public class PickedRecommendUserFragment extends BaseFragment implements RequestCallback, PostDisplayContract, View.OnClickListener, KeyListener {

    private ListView userList;
    private Button skipButton;
    private PersonalController presenter;
    private DesignerAdapter adapter;
    private SgkRefreshLayout refreshLayout;
    /**
     * Set by loadPage before a request and incremented after each list result, so a value of 1
     * means the next result replaces the list.
     */
    private int page;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_personal_follow_user, container, false);
    }

    @Override
    public void bindView(View view, Bundle savedInstanceState) {

        userList = (ListView) findViewById(R.id.list_recommend_users);
        skipButton = (Button) findViewById(R.id.btn_skip);
        refreshLayout = (SgkRefreshLayout) findViewById(R.id.view_pull_down);

        skipButton.setOnClickListener(this);
        pageManager = PageManager.fromActivity(getBaseActivity());

        initList();
        initToolBar();
    }

    private void initList() {
        refreshLayout.setListView(userList);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pulling down resets page to 1, so the result replaces the current rows instead
                // of appending to them.
                loadPage(1);
            }
        });
        // The adapter starts with no data until the first action-66 result arrives.
        adapter = new DesignerAdapter(getContext(), null);
        userList.setAdapter(adapter);
        adapter.setItemClickListener(new SgkItemClickListener<RecommendUser>() {
            @Override
            public void clickView(View itemView, int actionType, int index, RecommendUser object) {
                // Actions 1 and 2 send the row index with the follow request so that the status-9
                // or status-10 reply can find the row to update.
                if (1 == actionType) {
                    presenter.followUser("follow", object.getId(),
                            SessionManager.getUserToken(getContext()), index);
                } else if (2 == actionType) {
                    presenter.followUser("unfollow", object.getId(),
                            SessionManager.getUserToken(getContext()), index);
                } else if (actionType == 0) {

                    // Only the chat branch checks object for null; the other branches dereference
                    // it directly.
                    if (null != object) {

                        ChatDialogMsg dialogMsg = new ChatDialogMsg();
                        dialogMsg.setWith_user_id(String.valueOf(object.getId()));
                        dialogMsg.setWith_user_username(object.getUsername());
                        dialogMsg.setCan_follow(object.isCan_follow());

                        ActivityRouter.openChatMessage(getContext(), dialogMsg);
                    }

                } else if (actionType == 3) {
                    // Action 3 opens the user's personal page, passing the numeric id as a string.
                    ActivityRouter.openPersonalPageWithData(getContext(), Integer.toString(object.getId()));
                }
            }
        });
    }

    private void initToolBar() {
        SgkToolBar toolBar = new SgkToolBar(getContext());
        // The toolbar's left image is hidden, so this page is left through the skip button or a
        // key event.
        toolBar.setLeftImageVisible(View.GONE);
        toolBar.setTitle(getString(R.string.discovery_designer_divider_tag));
        addToolBar(toolBar);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == skipButton.getId()) {
            // 跳过
            if (pageManager != null) {
                // The current activity is closed before the main screen opens; the close is
                // skipped when no page manager is bound.
                pageManager.closeActivity(getActivity());
            }
            ActivityRouter.openSgkMain(getContext(), null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.onPause();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterEventListener(this);
    }

    @Override
    public void prepare(Bundle argument) {
        presenter = new PersonalController(getContext().getApplicationContext(), this);
        presenter.onResume();
        loadPage(1);
    }

    @Override
    public void onHandleData(int action, Object data) {
        if (action == 66) {
            Bundle bundle = (Bundle) data;
            // The list is read from the "data" serializable with an unchecked cast.
            List<RecommendUser> users = (List<RecommendUser>) bundle.getSerializable("data");
            // On page 1 the rows are replaced; on any other page they are appended. For example,
            // the first result replaces the list and moves page to 2, so a following result
            // without a new loadPage call would be appended.
            if (1 == page) {
                adapter.refreshDataListNotify(users);
            } else {
                adapter.addAllItemsNotify(users);
            }
            page++;
        }
    }

    private void loadPage(int pageNo) {
        // page is stored before the request so that onHandleData knows whether to replace or
        // append.
        page = pageNo;
        presenter.loadRecommendUsers(15, 1);
    }

    @Override
    public void onSucceed(Bundle bundle) {
        int stateCode = bundle.getInt("status");
        switch (stateCode) {
            case 9:
                int followedPos = bundle.getInt("pos");
                // The "pos" from the reply picks the row. Its "follow" entry is set to true, and
                // notifyDataSetChanged redraws the list.
                RecommendUser followUser = adapter.getItemAt(followedPos);
                followUser.get_additional().put("follow", true);
                adapter.notifyDataSetChanged();
                break;
            case 10:
                int followPos = bundle.getInt("pos");
                RecommendUser user = adapter.getItemAt(followPos);
                // Same as code 9, but the "follow" flag is set to false after an unfollow.
                user.get_additional().put("follow", false);
                adapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    @Override
    public void onShowToast(String message) {

    }

    @Override
    public void onPrompt(int stateCode) {
        String errMsg = RespStatusHandler.getMessage(getContext(), stateCode, PickedRecommendUserFragment.class.getSimpleName());
        switch (stateCode) {
            case 2:
                // The full-screen loading indicator is shown only while the list is empty and the
                // layout allows refreshing, and the swipe spinner is stopped first. Later loads
                // keep the existing rows on screen.
                if (refreshLayout.canRefresh() && adapter.isEmpty()) {
                    refreshLayout.setRefreshing(false);
                    showLoading(true);
                }
                break;
            default:
                // Any code other than 2 stops both refresh indicators and the loading view, then
                // shows the mapped message.
                stopRefreshing();
                showToast(errMsg);
                break;
        }
    }

    public void stopRefreshing() {
        refreshLayout.setRefreshing(false);
        refreshLayout.setLoading(false);
        showLoading(false);
    }

    @Override
    public boolean onKeyEvent(int keyCode, KeyEvent event) {
        // keyCode is not checked, so every key event closes the activity, opens the main screen
        // and is consumed by returning true.
        if (pageManager != null) {
            pageManager.closeActivity(getActivity());
        }
        ActivityRouter.openSgkMain(getContext(), null);
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This registration is paired with the unregister in onPause, so key events reach this
        // fragment only while it is resumed.
        registerEventListener(this);
    }
}
