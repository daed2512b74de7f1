package com.alletra.kiinii.message.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.base.fragment.BaseFragment;
import com.alletra.kiinii.chat.ChatController;
import com.alletra.kiinii.complain.view.ChatView;
import com.alletra.kiinii.common.model.ChatDialogMsg;
import com.alletra.kiinii.common.model.ChatMsg;
import com.alletra.kiinii.common.util.ActivityRouter;
import com.alletra.kiinii.common.util.DensityUtil;
import com.alletra.kiinii.common.util.EventBusUtils;
import com.alletra.kiinii.common.util.RespStatusHandler;
import com.alletra.kiinii.common.util.SessionManager;
import com.alletra.kiinii.common.util.ToastUtils;
import com.alletra.kiinii.common.view.SwipeLayout;
import com.alletra.kiinii.common.view.listview.SgkRefreshLayout;
import com.alletra.base.swip.recyclerview.SgkRecycleView;
import com.alletra.kiinii.message.adapter.ChatDialogAdapter;
import com.alletra.kiinii.view.callback.TouchDispatchListener;
import com.alletra.kiinii.event.IndexedView;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MsgChatDialogFragment extends BaseFragment implements ChatView, TouchDispatchListener {
    private static final String TAG = MsgChatDialogFragment.class.getSimpleName();

    private SgkRefreshLayout refreshLayout;
    private ChatDialogAdapter adapter;
    private SgkRecycleView recyclerView;
    private ChatController presenter;

    private int pageIndex = 1;

    private Comparator comparator = new Comparator<ChatDialogMsg>() {
        @Override
        public int compare(ChatDialogMsg oldMsg, ChatDialogMsg newMsg) {
            // Sorts dialogs by unread count, highest first: a dialog with 0 unread against one
            // with 3 returns 3, so the one with 3 goes ahead. Collections.sort is stable, so
            // dialogs with equal counts keep their loaded order.
            return newMsg.getNew_messages_number() - oldMsg.getNew_messages_number();
        }
    };

    private void setListeners() {
        adapter.setOnItemListener(new SgkItemClickListener<ChatDialogMsg>() {
            @Override
            public void clickView(View view, int action, int position, ChatDialogMsg data) {
                // The unread count is zeroed locally before the chat opens, so the row already
                // reads as seen when the user comes back. The server is told afterwards through
                // markChatRead.
                data.setNew_messages_number(0);

                adapter.notifyDataSetChanged();

                ActivityRouter.openChatMessage(getContext(), data);

                presenter.markChatRead(SessionManager.getUserToken(getContext()), data.getWith_user_id());
            }
        });

        adapter.setSwipeListener(new SwipeLayout.SwipeStateListener() {
            @Override
            public void onSwipeStart(int position) {

                ToastUtils.show(R.string.label_tip_off_success);
            }

            @Override
            public void onSwipeEnd(int position) {
                ChatDialogMsg chatDialogMsg = adapter.getData(position);
                presenter.deleteConversation(chatDialogMsg.getId(), position);
            }
        });
    }

    private void setupViews() {
        // The user must pull down 150dp before a refresh starts.
        refreshLayout.setDistanceToTriggerSync(DensityUtil.dp2px(getContext(), 150));
        refreshLayout.setProgressViewOffset(true, -getResources().getDimensionPixelOffset(R.dimen.common_loading_progress_none_toolbar_offset_begin),
                getResources().getDimensionPixelOffset(R.dimen.common_loading_progress_none_toolbar_offset_end));
        refreshLayout.setListView(recyclerView);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                loadPage(1);
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        adapter = new ChatDialogAdapter(getContext(), recyclerView, null);

        adapter.showFooterView(false);

        recyclerView.setAdapter(adapter);
    }

    private void loadPage(int page) {
        pageIndex = page;
        // Pages hold 15 dialogs.
        presenter.loadChatDialogs(SessionManager.getUserToken(getContext()), 15, pageIndex);
    }

    private void showDialogs(List<ChatDialogMsg> data) {
        // The first page, or any page arriving while the list is empty, replaces the contents.
        // Later pages are appended.
        if (adapter.isEmpty() || pageIndex == 1) {
            adapter.refresh(data);
        }
        else {
            adapter.addAll(data);
        }

        // Sorts the whole merged list rather than just the new page, so unread dialogs from later
        // pages also rise to the top.
        Collections.sort(adapter.getDataList(), comparator);

        adapter.notifyDataSetChanged();
    }

    // 结束更新的状态
    public void stopRefreshing() {
        refreshLayout.setRefreshing(false);
    }

    /**
     * Runs on a background thread and changes items without notifying the adapter, so the new
     * values show only when rows are next bound. Only the first dialog whose with_user_id matches
     * uid is updated.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void modifyFollowStatus(IndexedView indexedView) {
        // Code 1 is posted by MsgChatWithFragment when a follow succeeds, and code 2 when an
        // unfollow succeeds.
        if (indexedView.getCode() == 1) {
            String uid = (String) indexedView.get("data");

            for (int i = 0; i < adapter.getDataCount(); i++) {
                ChatDialogMsg chatDialogMsg = adapter.getData(i);
                if (chatDialogMsg.getWith_user_id().equals(uid)) {
                    chatDialogMsg.setCan_follow(false);
                    break;
                }
            }
        }
        else if (indexedView.getCode() == 2) {
            String uid = (String) indexedView.get("data");

            for (int i = 0; i < adapter.getDataCount(); i++) {
                ChatDialogMsg chatDialogMsg = adapter.getData(i);
                if (chatDialogMsg.getWith_user_id().equals(uid)) {
                    chatDialogMsg.setCan_follow(true);
                    break;
                }
            }
        }
        else if (indexedView.getCode() == 3) {
            String uid = (String) indexedView.get("data");

            String lastMsg = (String) indexedView.get("msg");

            for (int i = 0; i < adapter.getDataCount(); i++) {
                ChatDialogMsg chatDialogMsg = adapter.getData(i);
                if (chatDialogMsg.getWith_user_id().equals(uid)) {
                    chatDialogMsg.setLatest_message(lastMsg);
                    break;
                }
            }
        }
    }

    @Override
    public View createView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_message_chat_dialog, viewGroup, false);
    }

    @Override
    public void scrollToBottom() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (presenter != null) {
            presenter.unregister();
        }

        EventBusUtils.unregister(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public void onPrompt(int status) {
        String prompt = RespStatusHandler.getMessage(getContext(), status, TAG);

        // A hidden fragment still ends its refresh but shows an empty prompt instead of the status
        // text.
        if (!isUserVisible()) {
            prompt = "";
        }

        // Status 2 only starts the large progress indicator. Every other status ends refreshing.
        if (status != 2) {
            stopRefreshing();
            showToast(prompt);
        }
        else if (refreshLayout.canRefresh() && isUserVisible()) {
            // 显示大进度条
            refreshLayout.setRefreshing(true);
        }
    }

    @Override
    public void onSucceed(Bundle bundle) {
        int code = bundle.getInt("status");
        switch (code) {
            case 1:
                showDialogs((List<ChatDialogMsg>) bundle.getSerializable("data"));

                // Every page that arrives requests the next one right away. The pull-to-refresh
                // handler restarts this chain at page 1.
                loadPage(++pageIndex);
                break;

            case 5:
                int pos = bundle.getInt("pos");
                // The position comes back from deleteConversation, called in onSwipeEnd, so it must
                // still index the same row.
                adapter.remove(pos);
                adapter.notifyDataSetChanged();
                break;

            default:
                break;
        }

    }

    @Override
    public void showChatMessage(ChatMsg chatMsg, boolean isRefresh) {

    }

    @Override
    public void onHandleData(int status, Object data) {

    }

    @Override
    public void onShowToast(String message) {

    }

    @Override
    public void bindView(View view, Bundle bundle) {
        recyclerView = (SgkRecycleView) findViewById(R.id.recycle_message_chat);
        refreshLayout = (SgkRefreshLayout) findViewById(R.id.view_pull_down);

        setupViews();
        setListeners();
    }

    @Override
    public void prepare(Bundle bundle) {
        EventBusUtils.register(this);

        presenter = new ChatController(getContext().getApplicationContext(), this);
        // Registering the presenter and loading page 1 happen only when nothing is listed yet.
        if (adapter.isEmpty()) {
            presenter.register();
            loadPage(1);
        }
    }
}
