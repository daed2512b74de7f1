/*
 * Runs a one-to-one chat screen. prepare reads a ChatDialogMsg from the arguments, loads the first
 * page of messages and starts a poll for new ones every ten seconds. Taps in the input view, list
 * rows and toolbar go to ChatController (send, resend, image upload) or PersonalController
 * (follow, unfollow). Results come back through onHandleData, keyed by numeric status, and notices
 * through onPrompt. A send stops the poll, and a send result (status 18 or 19) starts it again.
 * Keyboard and emoji callbacks show or hide the emoji frame and a placeholder sized to the
 * keyboard height.
 */
package com.alletra.kiinii.message.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.badoo.mobile.util.WeakHandler;
import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkBaseAdapter;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.base.fragment.BaseFragment;
import com.alletra.kiinii.base.view.BaseToolBar;
import com.alletra.kiinii.chat.ChatController;
import com.alletra.kiinii.complain.view.ChatView;
import com.alletra.kiinii.common.model.ChatDialogMsg;
import com.alletra.kiinii.common.model.ChatMsg;
import com.alletra.kiinii.common.util.BundleUtils;
import com.alletra.kiinii.common.util.DensityUtil;
import com.alletra.kiinii.common.util.EventBusUtils;
import com.alletra.kiinii.common.util.ImagePicker;
import com.alletra.kiinii.common.util.KeyboardUtil;
import com.alletra.kiinii.common.util.PageManager;
import com.alletra.kiinii.common.util.RespStatusHandler;
import com.alletra.kiinii.common.util.SessionManager;
import com.alletra.kiinii.common.view.listview.SgkRefreshLayout;
import com.alletra.kiinii.common.view.toolbar.SgkToolBar;
import com.alletra.kiinii.message.adapter.ChatMsgAdapter;
import com.alletra.kiinii.message.view.ChatMsgInputView;
import com.alletra.kiinii.h.commodity.PersonalController;
import com.alletra.kiinii.h.feedback.PostDisplayContract;
import com.alletra.kiinii.view.callback.KeyListener;
import com.alletra.kiinii.view.callback.PageStateListener;
import com.alletra.kiinii.event.IndexedView;

import io.github.rockerhieu.emojicon.EmojiconGridFragment;
import io.github.rockerhieu.emojicon.EmojiconRecents;
import io.github.rockerhieu.emojicon.emoji.Emojicon;

import java.util.List;

public class MsgChatWithFragment extends BaseFragment implements ChatView, PostDisplayContract,
        EmojiconRecents, PageStateListener, EmojiconGridFragment.OnEmojiconClickedListener, KeyListener {
    /**
     * Passed to RespStatusHandler.getMessage in onPrompt when a status is turned into text.
     */
    private static final String TAG = MsgChatWithFragment.class.getSimpleName();

    /**
     * Created and registered in prepare; unregistered in onDestroy.
     */
    private ChatController presenter;

    /**
     * Holds the rows in the list; presenter methods get it so they can update, flag or add rows by
     * task id.
     */
    private SgkBaseAdapter<ChatMsg> adapter;

    private ListView listView;

    private ChatMsgInputView inputView;
    private SgkRefreshLayout refreshLayout;
    private RelativeLayout placeHolder;
    private FrameLayout expressFrame;

    /**
     * Set only in prepare from the serializable "data" argument. It supplies the other user's id
     * for loads, sends and follow calls, and the follow flag shown in the toolbar.
     */
    private ChatDialogMsg chatDialog;

    private PersonalController followPresenter;

    /**
     * Set from the upload result on status 20 and cleared on status 18; passed with every send
     * from the input view.
     */
    private String pendingImagePath;

    /**
     * Used only to post and remove refreshTask.
     */
    private WeakHandler handler = new WeakHandler();

    /**
     * Loads new messages, then posts itself again, so once started it repeats every 10 s until
     * cancelRefresh removes it.
     */
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            presenter.loadNewMsgs(chatDialog.getWith_user_id());

            scheduleRefresh();
        }
    };

    private void scheduleRefresh() {
        // removeCallbacks drops any pending run first, so repeated calls never stack up more than
        // one queued refreshTask.
        cancelRefresh();

        // 10 * 1000 ms gives a 10 second delay.
        handler.postDelayed(refreshTask, 10 * 1000);
    }

    private void setInputListeners() {
        inputView.setKeyboardListener(this);
        inputView.setOnClickEvent(new SgkItemClickListener() {
            @Override
            public void clickView(View view, int action, int position, Object data) {
                switch (action) {
                    // Action 62 sends. If the dialog carries a ChatMsg and no image is pending,
                    // its data is sent through sendMsgInternal. That data is then nulled, so later
                    // sends through this branch carry none.
                    case 62:
                        if (chatDialog.getChatMsg() != null && TextUtils.isEmpty(pendingImagePath)) {
                            presenter.sendMsgInternal(presenter.nextTaskId(), chatDialog.getWith_user_id(), inputView.getInputText(), pendingImagePath, false, chatDialog.getChatMsg().getData());
                            chatDialog.getChatMsg().setData(null);
                        }
                        else {
                            presenter.sendMsg(presenter.nextTaskId(), chatDialog.getWith_user_id(), inputView.getInputText(), pendingImagePath, false);
                        }

                        // Polling stays off while the send is in flight; status 18 or 19 in
                        // onHandleData schedules it again.
                        cancelRefresh();
                        break;

                    // Action 63 opens the image picker; any exception is shown as prompt 100116.
                    case 63:
                        try {
                            pickImage();
                        }
                        catch(Exception e) {
                            e.printStackTrace();

                            onPrompt(100116);
                        }
                        break;

                    default:
                        break;
                }
            }
        });
    }

    private void initEmojiPanel() {
        Bundle bundle = new Bundle();
        // Arguments read by the emoji grid fragment.
        bundle.putInt("emojiconType", 1);
        bundle.putBoolean("useSystemDefaults", false);

        // Runs in the PageManager that bindView binds to R.id.frame_express, so the grid is placed
        // inside expressFrame.
        pageManager.navigateTo(EmojiconGridFragment.class, bundle, 2);

        // The grid fragment reports clicks to this parent; the served library keeps its recents setter private.
    }

    private void initMessageList() {
        // A pull of 90 dp, converted to pixels for this screen, starts a refresh.
        refreshLayout.setDistanceToTriggerSync(DensityUtil.dp2px(getContext(), 90));
        refreshLayout.setProgressViewOffset(true, -getResources().getDimensionPixelOffset(R.dimen.common_loading_progress_none_toolbar_offset_begin),
                getResources().getDimensionPixelOffset(R.dimen.common_loading_progress_none_toolbar_offset_end));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Asks for the page the presenter reports now; prepare loads page 1 itself.
                loadMessages(presenter.getPage(), chatDialog.getWith_user_id());
            }
        });
        refreshLayout.setListView(listView);

        // Starts with no data; rows arrive through showChatMessage and the presenter's history
        // methods.
        adapter = new ChatMsgAdapter(getContext(), null);
        adapter.setItemClickListener(new SgkItemClickListener<ChatMsg>() {

            @Override
            public void clickView(View v, int position, int action, ChatMsg data) {

                // 点击重新发送
                presenter.sendMsg(data.getTaskId(), data.getReceiver_id(), data.getText(), data.getTmp(), true);

                cancelRefresh();
            }
        });

        // ALWAYS_SCROLL moves the list to its last row whenever the data changes, which is why
        // scrollToBottom only clears the input.
        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        listView.setAdapter(adapter);
    }

    private void initToolBar() {
        BaseToolBar toolBar = new SgkToolBar(getContext());
        addToolBar(toolBar);

        toolBar.setOnClickEvent(new SgkItemClickListener() {
            @Override
            public void clickView(View view, int action, int position, Object data) {
                // Action 80 sends "follow" while can_follow is true and "unfollow" otherwise.
                // parseInt throws NumberFormatException if the user id is not numeric.
                if (action == 80) {
                    if (chatDialog.isCan_follow()) {
                        followPresenter.followUser("follow", Integer.parseInt(chatDialog.getWith_user_id()), SessionManager.getUserToken(getContext()), -1);
                    }
                    else {
                        followPresenter.followUser("unfollow", Integer.parseInt(chatDialog.getWith_user_id()), SessionManager.getUserToken(getContext()), -1);
                    }
                }
                else if (action == 101) {
                    pageManager.closeActivity(getActivity());
                }
            }
        });

    }

    private void loadMessages(int pageIndex, String uid) {
        // Requests 15 messages for the given page, with both string filters empty.
        presenter.loadChatMsgs(uid, "", "", 15, pageIndex);
    }

    private void pickImage() {
        // The keyboard is hidden before the picker opens. Request code 1 goes to
        // ImagePicker.onPickResult in onActivityResult.
        KeyboardUtil.hideKeyboard(getContext(), getRootView());

        ImagePicker.pickImage(this, 1);
    }

    private void cancelRefresh() {
        handler.removeCallbacks(refreshTask);
    }

    private void refreshTitle() {
        if (chatDialog != null) {
            ((SgkToolBar) getToolBar()).setTitle(String.format(getString(R.string.message_chat_with_title), chatDialog.getWith_user_username()));
            // The right icon shows the follow image while following is still possible, and the
            // followed image otherwise.
            if (chatDialog.isCan_follow()) {
                ((SgkToolBar) getToolBar()).setRightImage(R.mipmap.ic_follow_user);
            } else {
                ((SgkToolBar) getToolBar()).setRightImage(R.mipmap.ic_message_followed);
            }
        }
    }

    /**
     * Clears the pull-down spinner, the load-more state and the page loader together.
     */
    public void stopRefreshing() {
        refreshLayout.setRefreshing(false);
        refreshLayout.setLoading(false);
        showLoading(false);
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        inputView.insertEmoji(emojicon);
    }

    /**
     * Recent emoji are not stored; the callback does nothing.
     */
    @Override
    public void addRecentEmoji(Context context, Emojicon emojicon) {

    }

    @Override
    public void onKeyboardShown(int keyboardHeight) {
        // The keyboard takes the space, so the emoji frame and its placeholder are hidden.
        expressFrame.setVisibility(View.GONE);

        placeHolder.setVisibility(View.GONE);
    }

    @Override
    public void onEmojiPanelShown(int keyboardHeight) {
        if (inputView.isKeyboardShown()) {
            KeyboardUtil.hideKeyboard(getContext(), getRootView());
        }

        // The placeholder is given the keyboard's height, so the emoji frame fills the area the
        // keyboard used.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, keyboardHeight);
        placeHolder.setLayoutParams(lp);
        placeHolder.setVisibility(View.VISIBLE);

        expressFrame.setVisibility(View.VISIBLE);
    }

    @Override
    public void onEmojiPanelHidden() {
        // The placeholder stays while the keyboard is up, since it still holds that space.
        if (!inputView.isKeyboardShown()) {
            placeHolder.setVisibility(View.GONE);
        }

        expressFrame.setVisibility(View.GONE);
    }

    @Override
    public void onKeyboardHidden() {
        expressFrame.setVisibility(View.GONE);

        placeHolder.setVisibility(View.GONE);
    }

    @Override
    public void showChatMessage(ChatMsg chatMsg, boolean isRefresh) {
        adapter.addItem(chatMsg);

        if (isRefresh) {
            adapter.notifyDataChanged();
        }
    }

    @Override
    public void scrollToBottom() {
        inputView.clearInput();
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        return inflater.inflate(R.layout.fragment_message_chat_with, viewGroup, false);
    }

    @Override
    public boolean onKeyEvent(int keyCode, KeyEvent event) {
        // Back closes an open emoji panel and returns true to consume the key. Otherwise it
        // returns false and the key goes on.
        if (keyCode == KeyEvent.KEYCODE_BACK && inputView.isEmojiShow()) {
            placeHolder.setVisibility(View.GONE);
            expressFrame.setVisibility(View.GONE);

            inputView.setIsEmojiShow(false);
            return true;
        }

        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // ImagePicker checks the request code; the callback does nothing once the fragment is no
        // longer active.
        ImagePicker.onPickResult(this, requestCode, resultCode, intent, new ImagePicker.ImagesCallback() {
            @Override
            public void onImagesPicked(List<String> imagePaths) {
                if (isActive()) {
                    // Every picked path is uploaded; status 20 sets pendingImagePath to the key
                    // the presenter returns, so a local path is never sent.
                    for (int i = 0; i < imagePaths.size(); i++) {
                        presenter.uploadImage(imagePaths.get(i));
                    }

                    // The photo spinner stays on until status 20 or prompt 100128 turns it off.
                    KeyboardUtil.showKeyboard(getActivity(), getRootView());
                    inputView.setPhotoLoading(true);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Both null checks cover a destroy that happens before prepare created the controllers.
        if (presenter != null) {
            presenter.unregister();
        }

        if (followPresenter != null) {
            followPresenter.onPause();
        }

        if (handler != null) {
            handler.removeCallbacks(refreshTask);
        }
    }

    @Override
    public void onHandleData(int status, Object data) {

        // Status 18 means a send succeeded. The pending image is cleared so the next send goes
        // without it, and the row matching the task id is updated. The photo icon is reset and
        // polling restarts.
        if (18 == status) {
            pendingImagePath = null;
            if (data != null) {
                ChatMsg chatMsg = (ChatMsg) data;
                presenter.updateSentMsg(chatMsg.getTaskId(), chatMsg, adapter);
            }
            inputView.resetPhotoIcon();

            scheduleRefresh();
        }
        else if (19 == status) {
            if (data != null) {
                ChatMsg chatMsg = (ChatMsg) data;
                presenter.markAgainSend(chatMsg.getTaskId(), adapter);
            }
            inputView.resetPhotoIcon();

            scheduleRefresh();
        }
        else if (20 == status) {
            pendingImagePath = (String) data;
            inputView.setPreviewPhoto(pendingImagePath);

            inputView.setPhotoLoading(false);
        }
        else if (21 == status) {
            // Status 21 hands a message list to handleHistoryMsgs; status 22 hands one to
            // addHistoryMsgs.
            List<ChatMsg> chatMsgs = (List<ChatMsg>) data;

            presenter.handleHistoryMsgs(chatMsgs, adapter);
        }
        else if (22 == status) {
            List<ChatMsg> chatMsgs = (List<ChatMsg>) data;

            presenter.addHistoryMsgs(chatMsgs, adapter);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Paired with onResume, so the event and keyboard listeners are attached only while the
        // fragment is resumed.
        unregisterEventListener(this);
        inputView.removeKeyboardListener(getRootView());
    }

    @Override
    public void onPrompt(int status) {
        // Resolved for every status, though cases 2, 100128 and 100073 do not use it.
        String message = RespStatusHandler.getMessage(getContext(), status, TAG);

        switch (status) {
            // Status 2 shows the full page loader only when the list is empty and pulling is
            // allowed, as on a first load.
            case 2:
                if (refreshLayout.canRefresh() && adapter.isEmpty()) {
                    showLoading(true);
                }
                return;

            // Status 9 sets can_follow to false and posts an IndexedView with code 1 and the user
            // id. It then redraws the toolbar icon and shows a toast.
            case 9:
                chatDialog.setCan_follow(false);

                IndexedView indexedView = new IndexedView();
                indexedView.setCode(1);
                indexedView.put("data", chatDialog.getWith_user_id());
                EventBusUtils.post(indexedView);

                refreshTitle();

                showToast(message);
                return;

            // Status 10 mirrors status 9: can_follow becomes true and the posted code is 2.
            case 10:
                chatDialog.setCan_follow(true);

                indexedView = new IndexedView();
                indexedView.setCode(2);
                indexedView.put("data", chatDialog.getWith_user_id());
                EventBusUtils.post(indexedView);

                refreshTitle();

                showToast(message);
                return;

            // Status 100128 only turns off the photo spinner started after picking an image.
            case 100128:
                inputView.setPhotoLoading(false);
                return;

            case 100073:
                // 不做处理
                return;

            // Any other status ends every loading indicator and shows the resolved message as a
            // toast.
            default:
                stopRefreshing();
                showToast(message);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        registerEventListener(this);
        inputView.addKeyboardListener(getRootView());
    }

    @Override
    public void bindView(View view, Bundle bundle) {
        // The views below need PageManager from the activity; bindView replaces it further down.
        pageManager = PageManager.fromActivity(getBaseActivity());

        inputView = (ChatMsgInputView) findViewById(R.id.view_chat_input);
        listView = (ListView) findViewById(R.id.list_message_chat_with);
        refreshLayout = (SgkRefreshLayout) findViewById(R.id.view_pull_down);
        placeHolder = (RelativeLayout) findViewById(R.id.rl_place_holder);
        expressFrame = (FrameLayout) findViewById(R.id.frame_express);

        // This instance, bound to the emoji frame, replaces the one taken from the activity. It is
        // the one initEmojiPanel navigates in, so it must be set before that call. The grid is a
        // child of this fragment, which takes its clicks.
        pageManager = new PageManager(this, R.id.frame_express);

        // These init calls use the views found above, so they must come after the findViewById
        // calls.
        setInputListeners();
        initToolBar();
        initMessageList();
        initEmojiPanel();
    }

    @Override
    public void prepare(Bundle bundle) {
        // Both controllers get the application context.
        presenter = new ChatController(getContext().getApplicationContext(), this);
        followPresenter = new PersonalController(getContext().getApplicationContext(), this);

        presenter.register();
        followPresenter.onResume();

        // Loading and polling start only when the arguments hold a ChatDialogMsg under "data".
        if (BundleUtils.isNotEmpty(bundle)) {
            chatDialog = (ChatDialogMsg) bundle.getSerializable("data");
            if (chatDialog != null) {
                refreshTitle();

                loadMessages(1, chatDialog.getWith_user_id());

                scheduleRefresh();
            }
        }
    }

    /**
     * Empty; toasts come through showToast in onPrompt.
     */
    @Override
    public void onShowToast(String message) {

    }

    /**
     * Empty; results arrive through onHandleData.
     */
    @Override
    public void onSucceed(Bundle bundle) {

    }
}
