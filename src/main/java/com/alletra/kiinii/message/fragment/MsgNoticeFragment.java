/*
 * Shows the signed-in user's notice messages in a pull-to-refresh list, with notices still
 * unchecked placed ahead of checked ones. Loading goes through a ChatController that answers
 * through onSucceed and onPrompt. Each unchecked page that arrives triggers a request for the next
 * one, and prompt code 100112 moves on to checked pages when the list is still empty. Checked
 * pages are fetched on load-more or on a footer click, and every arrival rebuilds the merged list
 * from the two per-kind lists. The two page counters and lists are shared state that
 * pull-to-refresh resets to page 1 and empty.
 */
package com.alletra.kiinii.message.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkBaseAdapter;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.base.fragment.BaseFragment;
import com.alletra.kiinii.chat.ChatController;
import com.alletra.kiinii.complain.view.ChatView;
import com.alletra.kiinii.complain.view.LoginView;
import com.alletra.kiinii.common.model.ChatDialogMsg;
import com.alletra.kiinii.common.model.ChatMsg;
import com.alletra.kiinii.common.model.NoticeMsg;
import com.alletra.kiinii.common.util.ActivityRouter;
import com.alletra.kiinii.common.util.CollectionUtils;
import com.alletra.kiinii.common.util.DensityUtil;
import com.alletra.kiinii.common.util.LogUtils;
import com.alletra.kiinii.common.util.RespStatusHandler;
import com.alletra.kiinii.common.util.SessionManager;
import com.alletra.kiinii.common.view.listview.SgkRefreshLayout;
import com.alletra.kiinii.message.adapter.NoticeMsgAdapter;
import com.alletra.kiinii.message.view.NoticeMsgFooterView;

import java.util.ArrayList;
import java.util.List;

public class MsgNoticeFragment extends BaseFragment implements ChatView {

    private SgkRefreshLayout refreshLayout;
    private ListView listView;

    private NoticeMsgFooterView footerView;

    private ChatController presenter;

    private SgkBaseAdapter<NoticeMsg> adapter;

    /**
     * Notices are kept per kind here. allNotices is only the merged copy handed to the adapter and
     * is rebuilt from the other two on every refresh.
     */
    private List<NoticeMsg> checkedNotices = new ArrayList<>();
    private List<NoticeMsg> uncheckedNotices = new ArrayList<>();
    private List<NoticeMsg> allNotices = new ArrayList<>();

    /**
     * These hold the next page to request for each kind, starting at 1. checkedPage rises only
     * when a checked page arrives, and uncheckedPage rises just before each follow-up request.
     */
    private int checkedPage = 1;
    private int uncheckedPage = 1;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_message_notice, container, false);
    }

    @Override
    public void bindView(View view, Bundle savedInstanceState) {
        refreshLayout = (SgkRefreshLayout) findViewById(R.id.view_message_pull_down);
        listView = (ListView) findViewById(R.id.list_message_notice);

        initViews();
    }

    @Override
    public void prepare(Bundle savedInstanceState) {
        // adapter is created in initViews, so prepare relies on bindView having run first, or
        // adapter.isEmpty() throws NullPointerException. The first unchecked page is requested
        // only while the list is empty.
        presenter = new ChatController(getContext().getApplicationContext(), this);
        presenter.register();

        if (adapter.isEmpty()) {
            loadNotices("unchecked", uncheckedPage);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // presenter is still null if the fragment is destroyed before prepare ran.
        if (presenter != null) {
            presenter.unregister();
        }
    }

    private void initViews() {
        adapter = new NoticeMsgAdapter(getContext(), null);
        footerView = new NoticeMsgFooterView(getContext());
        // The footer is added before setAdapter, which older Android versions require for footers.
        // Clicking it fetches the current checked page.
        listView.addFooterView(footerView);
        listView.setAdapter(adapter);
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadChecked(checkedPage);
            }
        });
        adapter.setItemClickListener(new SgkItemClickListener<NoticeMsg>() {
            @Override
            public void clickView(View view, int viewType, int position, NoticeMsg item) {
                LogUtils.debug("MsgNoticeFragment", "clickView()#type:" + viewType);
                // Only three view types react: 2 toggles following the notice's actor through the
                // tapped LoginView, 6 opens a chat with that actor, and 21 opens the item's
                // comment page. Any other type only logs. Each branch looks the notice up by
                // position and does nothing if it is null.
                if (viewType == 2) {
                    if (view instanceof LoginView) {
                        NoticeMsg noticeMsg = adapter.getItemAt(position);
                        if (noticeMsg != null) {
                            // When can_follow is true a follow request is sent, otherwise an
                            // unfollow. The tapped view is handed to the controller along with the
                            // request.
                            if (noticeMsg.isCan_follow()) {
                                presenter.toggleFollow(SessionManager.getUserToken(getContext()), "follow",
                                        noticeMsg.getActor_id(), (LoginView) view);
                            } else {
                                presenter.toggleFollow(SessionManager.getUserToken(getContext()), "unfollow",
                                        noticeMsg.getActor_id(), (LoginView) view);
                            }
                        }
                    }
                } else if (viewType == 6) {
                    NoticeMsg noticeMsg = adapter.getItemAt(position);
                    if (noticeMsg != null) {
                        ChatDialogMsg chatDialogMsg = new ChatDialogMsg();
                        // The chat target is built from the notice's actor, with the numeric id
                        // turned into a string.
                        chatDialogMsg.setWith_user_id(String.valueOf(noticeMsg.getActor_id()));
                        chatDialogMsg.setWith_user_username(noticeMsg.getActor_name());
                        chatDialogMsg.setCan_follow(noticeMsg.isCan_follow());
                        ActivityRouter.openChatMessage(getContext(), chatDialogMsg);
                    }
                } else if (viewType == 21) {
                    NoticeMsg noticeMsg = adapter.getItemAt(position);
                    if (noticeMsg != null) {
                        ActivityRouter.openCommentPage(getContext(), noticeMsg.getItem_title(), 0, noticeMsg.getModel(), noticeMsg.getItem_pk());
                    }
                }
            }
        });

        // A pull of 90dp is needed to trigger a refresh. The spinner starts above the top edge at
        // the negated begin offset and settles at the end offset.
        refreshLayout.setDistanceToTriggerSync(DensityUtil.dp2px(getContext(), 90));
        refreshLayout.setProgressViewOffset(true,
                -getResources().getDimensionPixelOffset(R.dimen.common_loading_progress_none_toolbar_offset_begin),
                getResources().getDimensionPixelOffset(R.dimen.common_loading_progress_none_toolbar_offset_end));
        refreshLayout.setListView(listView);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh starts over: both counters go back to 1, all three lists and the
                // adapter are emptied, and unchecked page 1 is requested, restarting the same
                // chain as prepare.
                uncheckedPage = 1;
                checkedPage = 1;
                checkedNotices.clear();
                uncheckedNotices.clear();
                allNotices.clear();
                adapter.clearItemsNotify();
                presenter.loadNoticeMsgs("unchecked", SessionManager.getUserToken(getContext()), uncheckedPage);
            }
        });
        refreshLayout.setOnLoadListener(new SgkRefreshLayout.OnLoadListener() {
            @Override
            public void onLoadMore() {
                // The footer is detached first so it cannot be clicked while this checked page is
                // loading.
                removeFooterView();
                loadNotices("checked", checkedPage);
            }
        });
    }

    private void removeFooterView() {
        // getParent is null once the footer is detached, so a second call does nothing.
        if (footerView.getParent() != null) {
            listView.removeFooterView(footerView);
        }
    }

    private void loadNotices(String type, int page) {
        presenter.loadNoticeMsgs(type, SessionManager.getUserToken(getContext()), page);
    }

    private void reloadChecked(int page) {
        removeFooterView();
        // The toast shows only for the first checked page and only while the user can see this
        // fragment.
        if (1 == page && isUserVisible()) {
            showToast(getString(R.string.message_notice_loading_checked_msg));
        }
        loadNotices("checked", page);
    }

    private void appendChecked(List<NoticeMsg> checked) {
        // checked must be non-null because addAll rejects null. The counter advances only after a
        // page arrives, so a request that fails leaves the same page to be asked for again.
        checkedNotices.addAll(checked);
        ++checkedPage;

        refreshList();
    }

    private void refreshList() {
        //clear all before add
        allNotices.clear();
        // Unchecked notices go first, then checked. For example, with unchecked pages of 3 and 2
        // and one checked page of 4, the adapter gets 9 items and the first 5 are unchecked.
        allNotices.addAll(uncheckedNotices);
        allNotices.addAll(checkedNotices);

        adapter.refreshDataListNotify(allNotices);
    }

    private void appendUnchecked(List<NoticeMsg> unchecked) {
        uncheckedNotices.addAll(unchecked);
        // Each unchecked page at once requests the next one. After page 1 arrives, uncheckedPage
        // becomes 2 and page 2 is requested before the list is redrawn. The chain continues only
        // while the controller keeps answering with status 17.
        loadNotices("unchecked", ++uncheckedPage);
        refreshList();
    }

    public void finishRefreshing() {
        refreshLayout.setRefreshing(false);
        // Clears both the pull-down and the load-more indicators along with the loading overlay,
        // whichever was active.
        refreshLayout.setLoading(false);
        showLoading(false);
    }

    @Override
    public void showChatMessage(ChatMsg message, boolean isPreviewImage) {

    }

    @Override
    public void scrollToBottom() {

    }

    @Override
    public void onShowToast(String message) {

    }

    @Override
    public void onHandleData(int status, Object data) {

    }

    @Override
    public void onPrompt(int code) {
        // The message is looked up before the switch but is shown only by the 100111 and default
        // branches.
        String message = RespStatusHandler.getMessageOrEmpty(getContext(), code,
                "MsgNoticeFragment", isUserVisible());
        switch (code) {
            case 2:
                // Code 2 shows the loading overlay only when the refresh layout reports it can
                // refresh and the fragment is visible.
                if (refreshLayout.canRefresh() && isUserVisible()) {
                    showLoading(true);
                }
                break;
            case 100112:
                refreshLayout.setAllowLoadMore(true);
                // When 100112 arrives with nothing listed, checked notices are fetched right away
                // instead of leaving the list empty.
                if (adapter.isEmpty()) {
                    reloadChecked(checkedPage);
                }
                finishRefreshing();
                break;
            case 100111:
                // 100111 is the only branch that turns load-more off.
                refreshLayout.setAllowLoadMore(false);
                finishRefreshing();
                showToast(message);
                break;
            default:
                finishRefreshing();
                showToast(message);
                break;
        }
    }

    @Override
    public void onSucceed(Bundle bundle) {
        // Status 16 carries a page of checked notices and 17 a page of unchecked ones. Any other
        // status is ignored. The data is an unchecked cast of the Bundle's Serializable.
        int status = bundle.getInt("status");
        switch (status) {
            case 16:
                appendChecked((List<NoticeMsg>) bundle.getSerializable("data"));
                refreshLayout.setAllowLoadMore(true);
                break;
            case 17:
                appendUnchecked((List<NoticeMsg>) bundle.getSerializable("data"));
                refreshLayout.setAllowLoadMore(true);
                // setCheckedNoticeMsg runs after every unchecked page that leaves the unchecked
                // list non-empty, so it can run several times in one chain.
                if (CollectionUtils.isNotEmptyList(uncheckedNotices)) {
                    presenter.setCheckedNoticeMsg("notice", SessionManager.getUserToken(getContext()));
                }
                break;
        }
    }
}
