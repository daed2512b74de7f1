/*
 * Shows the comments on one item, named by data_type and id in the arguments, above an input bar
 * that can attach a photo or emoji. A header strip lists the users who favoured the item, and the
 * signed-in user can swipe their own comments to delete them. prepare creates a CommentController,
 * sets the title and favourite count from the arguments, and requests the favourite users and the
 * first page of comments. Results return through onHandleData by what code, through onSucceed for
 * removals and through onPrompt for status codes. Tapping the favourite strip opens
 * CommentFavouriteUsersFragment with the same id and type.
 */
package com.alletra.kiinii.message.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.base.fragment.BaseFragment;
import com.alletra.kiinii.chat.CommentController;
import com.alletra.kiinii.view.callback.KeyListener;
import com.alletra.kiinii.view.callback.PageStateListener;
import com.alletra.kiinii.view.callback.ViewDataHandler;
import com.alletra.kiinii.common.model.Comment;
import com.alletra.kiinii.common.util.ActivityRouter;
import com.alletra.kiinii.common.util.BundleUtils;
import com.alletra.kiinii.common.util.DensityUtil;
import com.alletra.kiinii.common.util.DialogUtils;
import com.alletra.kiinii.common.util.ImagePicker;
import com.alletra.kiinii.common.util.KeyboardUtil;
import com.alletra.kiinii.common.util.PageManager;
import com.alletra.kiinii.common.util.RespStatusHandler;
import com.alletra.kiinii.common.util.SessionManager;
import com.alletra.kiinii.common.util.StringUtils;
import com.alletra.kiinii.common.util.ToastUtils;
import com.alletra.kiinii.common.view.SwipeLayout;
import com.alletra.kiinii.common.view.listview.SgkRefreshLayout;
import com.alletra.kiinii.message.adapter.CommentMsgAdapter;
import com.alletra.kiinii.message.view.CommentInputView;
import com.alletra.kiinii.message.view.CommentUserList;

import io.github.rockerhieu.emojicon.EmojiconGridFragment;
import io.github.rockerhieu.emojicon.emoji.Emojicon;

import java.util.ArrayList;
import java.util.List;

public class CommentMsgFragment extends BaseFragment implements
        ViewDataHandler, SwipeRefreshLayout.OnRefreshListener,
        SgkRefreshLayout.OnLoadListener, io.github.rockerhieu.emojicon.EmojiconRecents, PageStateListener, EmojiconGridFragment.OnEmojiconClickedListener, KeyListener, View.OnClickListener {
    private static final String TAG = CommentMsgFragment.class.getCanonicalName();
    private SgkRefreshLayout refreshLayout;
    private CommentInputView inputView;
    private TextView titleText;
    private ListView listView;
    private CommentUserList userList;
    private RelativeLayout placeHolder;
    private FrameLayout expressFrame;
    private View dividerView, rootContainer, closeButton;
    private CommentController commentController;
    private String dataType, dataId;
    private CommentMsgAdapter commentAdapter;
    /**
     * Hosts the emoji grid inside frame_express, apart from the activity-level pageManager that
     * opens other pages.
     */
    private PageManager expressionManager;
    /**
     * A null value means the next comment is sent without a photo; it is cleared again after each
     * sent comment in what 12.
     */
    private String selectedPhoto;
    /**
     * Created only when no user is logged in at bind time, so it may stay null.
     */
    private AlertDialog loginDialog;

    /**
     * Puts the title at index 0 of rootContainer, which must be a ViewGroup for the cast to work.
     * Width 0 with weight 1 lets the title take the space left beside the close icon. It then adds
     * a list header holding the favourite user strip and a footer holding a divider line.
     */
    private void addHeaders() {
        LinearLayout.LayoutParams params;
        // add title, in the title bar beside the close icon
        int marginScreenEdge = getResources().getDimensionPixelSize(R.dimen.common_margin_screen_edge);
        titleText = new TextView(getContext());
        titleText.setSingleLine(true);
        titleText.setTextColor(getResources().getColor(R.color.common_gray_5f5f));
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.common_comment_subtitle_size));
        titleText.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        ((ViewGroup) rootContainer).addView(titleText, 0);
        LinearLayout headerView = new LinearLayout(getContext());
        // The header and footer containers share these params: full width, wrapping their height.
        AbsListView.LayoutParams lineParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        headerView.setLayoutParams(lineParams);
        headerView.setOrientation(LinearLayout.VERTICAL);
        userList = new CommentUserList(getContext());
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, marginScreenEdge, 0, 0);
        userList.setLayoutParams(params);
        headerView.addView(userList);
        listView.addHeaderView(headerView);
        // add footer
        headerView = new LinearLayout(getContext());
        headerView.setLayoutParams(lineParams);
        // divideView
        dividerView = new View(getContext());
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.common_divide_line_width));
        dividerView.setLayoutParams(params);
        dividerView.setBackgroundResource(R.color.common_bg_gray_white);
        headerView.addView(dividerView);
        // add footer
        listView.addFooterView(headerView);
    }

    private void bindListeners() {
        // The favourite strip and the input view share this listener, so their what codes come
        // through one branch chain. Sending a comment and picking a photo both need a login; if
        // loginDialog was never created, a logged-out tap just returns.
        itemClickListener = new SgkItemClickListener() {
            @Override
            public void clickView(View v, int what, int pos, Object extra) {
                // 62: send comment, 63: choose picture, 64: show favourite users
                if (what == 62) {
                    if (!SessionManager.isLoggedIn()) {
                        if (loginDialog != null)
                            loginDialog.show();
                        return;
                    }
                    commentController.sendComment(dataId, dataType, inputView.getInputText(), selectedPhoto);
                    // The keyboard is hidden as soon as the request is made, without waiting for
                    // the result.
                    KeyboardUtil.hideKeyboard(getContext().getApplicationContext(), getRootView());
                } else if (what == 63) {
                    if (!SessionManager.isLoggedIn()) {
                        if (loginDialog != null)
                            loginDialog.show();
                        return;
                    }
                    openImagePicker();
                } else if (what == 64) {
                    // These keys match the ones CommentFavouriteUsersFragment.prepare reads, and
                    // 69 is the only code openFavouriteUsers acts on.
                    Bundle bundle = new Bundle();
                    bundle.putString("data_type", dataType);
                    bundle.putString("id", dataId);
                    openFavouriteUsers(69, bundle);
                }
            }
        };
        userList.setOnClickEvent(itemClickListener);
        inputView.setOnClickEvent(itemClickListener);
        inputView.setKeyboardListener(this);
        rootContainer.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    private void initLoginDialog() {
        // Both buttons close the dialog, and the first one also opens the login screen.
        if (!SessionManager.isLoggedIn())
            loginDialog = DialogUtils.createLoginPromptDialog(getContext(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityRouter.openLoginByLoginType(getContext(), true);
                    loginDialog.dismiss();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loginDialog.dismiss();
                }
            });
    }

    private void initExpressionFragment() {
        Bundle args = new Bundle();
        args.putInt("emojiconType", 1);
        args.putBoolean("useSystemDefaults", false);
        expressionManager.navigateTo(EmojiconGridFragment.class, args, 2);
        // The grid fragment is looked up by its simple class name right after navigateTo. The cast
        // and the call assume it is found.
        // The grid fragment reports clicks to this parent; the served library keeps its recents setter private.
    }

    /**
     * Uses the same pull distance and spinner offsets as the favourite users list. The adapter
     * starts empty and is filled by fillAdapter on what 11.
     */
    private void initCommentList() {
        refreshLayout.setDistanceToTriggerSync(DensityUtil.dp2px(getContext(), 90));
        refreshLayout.setProgressViewOffset(true, -getResources().getDimensionPixelOffset
                (R.dimen.common_loading_progress_none_toolbar_offset_begin), getResources()
                .getDimensionPixelOffset(R.dimen.common_loading_progress_none_toolbar_offset_end));
        refreshLayout.setListView(listView);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);
        commentAdapter = new CommentMsgAdapter(getContext(), null);
        commentAdapter.setItemClickListener(new SgkItemClickListener<Comment>() {
            @Override
            public void clickView(View v, int what, int pos, Comment extra) {
                switch (what) {
                    // user icon: open the commenter's page
                    case 28:
                        ActivityRouter.openPersonalPageWithData(getContext(), String.valueOf(extra.getUser_id()));
                        break;
                    // reply: mention the commenter
                    case 6:
                        inputView.setInputText("@" + extra.getUsername() + " ");
                        break;
                    // comment picture: open the photo viewer
                    case 112:
                        // The photo list is cast to ArrayList, so getPhotos must return one or the
                        // cast throws ClassCastException.
                        ActivityRouter.openPhotoViewer(getContext(), (ArrayList) extra.getPhotos(), 0);
                        break;
                }
            }
        });
        commentAdapter.setSwipeListener(new SwipeLayout.SwipeStateListener() {
            @Override
            public void onSwipeStart(int pos) {
                // Shows the tip-off toast at the start of every swipe, before any check on who
                // wrote the comment.
                ToastUtils.show(R.string.label_tip_off_success);
            }

            @Override
            public void onSwipeEnd(int pos) {
                // Only the author may delete. TextUtils.equals compares the comment's user id with
                // the session's, so "42" against "42" calls removeComment and any mismatch shows a
                // toast instead. The adapter position is passed along with the comment id.
                if (!TextUtils.equals(commentAdapter.getItemAt(pos).getUser_id(), SessionManager.getUserId(getContext()))) {
                    ToastUtils.show(R.string.label_cant_del_comment);
                    return;
                }
                String commentId = commentAdapter.getItemAt(pos).getId();
                commentController.removeComment(commentId, pos);
            }
        });
        listView.setAdapter(commentAdapter);
    }

    private void openImagePicker() {
        // The keyboard is hidden before the picker opens. Request code 1 is used, and
        // ImagePicker.onPickResult handles the result in onActivityResult.
        KeyboardUtil.hideKeyboard(getContext(), getRootView());
        ImagePicker.pickImage(this, 1);
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        inputView.insertEmojicon(emojicon);
    }

    @Override
    public void onKeyboardShown(int keyboardHeight) {
        // Showing the keyboard closes the emoji frame and its placeholder, so the two never take
        // space at the same time.
        expressFrame.setVisibility(View.GONE);
        placeHolder.setVisibility(View.GONE);
    }

    @Override
    public void onEmojiPanelShown(int expressHeight) {
        // The keyboard is hidden first. The placeholder is then sized to the panel height (for
        // example 250 px), which pushes the content above up by the same amount the panel covers.
        if (inputView.isKeyboardShown())
            KeyboardUtil.hideKeyboard(getContext(), getRootView());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, expressHeight);
        placeHolder.setLayoutParams(params);
        placeHolder.setVisibility(View.VISIBLE);
        expressFrame.setVisibility(View.VISIBLE);
    }

    /**
     * Clears the overlay, the pull-down spinner and the load-more footer together.
     */
    public void resetRefreshState() {
        showLoading(false);
        refreshLayout.setRefreshing(false);
        refreshLayout.setLoading(false);
    }

    @Override
    public boolean onKeyEvent(int keyCode, KeyEvent event) {
        // When the emoji panel is open, back closes it and returns true to consume the key;
        // otherwise false lets back work as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK && inputView.isEmojiShowing()) {
            placeHolder.setVisibility(View.GONE);
            expressFrame.setVisibility(View.GONE);
            inputView.setIsEmojiShow(false);
            return true;
        }
        return false;
    }

    @Override
    public void onLoadMore() {
        // The next page index comes from the controller, which tracks paging.
        commentController.loadComments(dataType, dataId, commentController.getPageIndex());
    }

    @Override
    public void onEmojiPanelHidden() {
        // The placeholder is kept while the keyboard is shown; only the emoji frame is hidden in
        // every case.
        if (!inputView.isKeyboardShown())
            placeHolder.setVisibility(View.GONE);
        expressFrame.setVisibility(View.GONE);
    }

    @Override
    public void onKeyboardHidden() {
        expressFrame.setVisibility(View.GONE);
        placeHolder.setVisibility(View.GONE);
    }

    /**
     * A count of 0 hides the favourite strip. A nonzero count only sets the number and does not
     * make a hidden strip visible again.
     */
    public void updateFavouriteCount(int count) {
        if (count == 0)
            userList.setVisibility(View.GONE);
        else
            userList.setFavouriteCount(count);
    }

    public void setCommentTitle(String title) {
        // A blank title leaves the title text unchanged. Titles over 12 characters are cut to the
        // first 12 plus "...", so a 16-character title becomes its first 12 characters and "..."
        // before it goes into the format string.
        if (StringUtils.isNotBlank(title)) {
            if (title.length() > 12)
                title = title.substring(0, 12) + "...";
            titleText.setText(String.format(getContext().getString(R.string.common_comment_title), title));
        }
    }

    public void openFavouriteUsers(int what, Bundle bundle) {
        // Only code 69 opens the favourite users list; other codes do nothing. It uses the
        // activity-level pageManager, not expressionManager.
        if (what == 69)
            pageManager.navigateTo(CommentFavouriteUsersFragment.class, bundle, 2);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_common_type_comments, container, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ImagePicker.onPickResult(this, requestCode, resultCode, data, new ImagePicker.ImagesCallback() {
            @Override
            public void onImagesPicked(List<String> paths) {
                // Results arriving after the fragment is inactive are dropped. selectedPhoto keeps
                // the last path until what 20 replaces it with the value from uploadImage.
                if (isActive()) {
                    // Each path starts its own upload, in order. The photo spinner is turned on
                    // once after the loop, even for an empty list, and is turned off by what 20 or
                    // status 100128.
                    for (int i = 0; i < paths.size(); i++) {
                        selectedPhoto = paths.get(i);
                        commentController.uploadImage(selectedPhoto);
                    }
                    inputView.setPhotoLoading(true);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // A tap on the root container or the close button calls bindPageManager.
        if (id == rootContainer.getId() || id == closeButton.getId())
            bindPageManager();
    }

    @Override
    public void onDestroy() {
        // The controller is stopped before the base class's onDestroy, and only if prepare created
        // it.
        if (commentController != null) {
            commentController.onStop();
        }
        super.onDestroy();
    }

    @Override
    public void onHandleData(int what, Object obj) {
        // 11: comments, 12: sent comment, 20: uploaded photo, 13: favourite users
        if (what == 11) {
            // The cast is unchecked, so obj must be a List of Comment for what 11.
            commentController.fillAdapter((List<Comment>) obj, commentAdapter);
        } else if (what == 12) {
            Comment comment = (Comment) obj;
            // A null comment is not added, but the input and photo are still reset. A cleared
            // selectedPhoto means the next send has no photo unless a new one is picked.
            if (comment != null)
                commentAdapter.addItemNotify(comment);
            inputView.resetPhotoIcon();
            inputView.clearInputText();
            selectedPhoto = null;
        } else if (20 == what) {
            // From here on, selectedPhoto holds the value returned by uploadImage, and sendComment
            // sends it.
            selectedPhoto = (String) obj;
            inputView.setPreviewPhoto(selectedPhoto);
            inputView.setPhotoLoading(false);
        } else if (13 == what) {
            // The list is passed raw, so its element type depends on what the controller sends for
            // what 13.
            userList.setUserList((List) obj);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The event and layout listeners are attached in onResume and detached here, so they are
        // active only while the fragment is resumed.
        unregisterEventListener(this);
        inputView.removeLayoutListener(getRootView());
    }

    @Override
    public void onPrompt(int status) {
        String msg = RespStatusHandler.getMessage(getContext(), status, TAG);
        // Status 100073 ends load-more and also hides the footer divider. Status 100128 only stops
        // the photo spinner, with no toast and no reset of refresh state. Any other status except
        // 2 shows a toast and resets. For status 2 the overlay shows whenever a refresh is
        // possible, even if comments are already listed.
        if (status != 2) {
            if (status == 100073) {
                refreshLayout.setAllowLoadMore(false);
                resetRefreshState();
                dividerView.setVisibility(View.GONE);
            } else if (status == 100128) {
                inputView.setPhotoLoading(false);
            } else {
                showToast(msg);
                resetRefreshState();
            }
        } else if (refreshLayout.canRefresh()) {
            showLoading(true);
        }
    }

    @Override
    public void onRefresh() {
        // Only the comments reload; the favourite strip keeps the users loaded in prepare.
        commentController.loadComments(dataType, dataId, 1);
        refreshLayout.setAllowLoadMore(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        registerEventListener(this);
        inputView.addLayoutListener(getRootView());
    }

    @Override
    public void onShowToast(String msg) {

    }

    @Override
    public void onSucceed(Bundle bundle) {
        // Status 5 drops the row at pos, the same adapter position that onSwipeEnd passed with
        // removeComment. Other statuses are ignored.
        if (bundle.getInt("status") == 5) {
            int pos = bundle.getInt("pos");
            commentAdapter.removeItemAt(pos);
            commentAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void bindView(View v, Bundle savedInstanceState) {
        refreshLayout = (SgkRefreshLayout) findViewById(R.id.view_pull_down);
        inputView = ((CommentInputView) findViewById(R.id.view_comment_input));
        listView = ((ListView) findViewById(R.id.list_comment));
        placeHolder = ((RelativeLayout) findViewById(R.id.rl_place_holder));
        expressFrame = (FrameLayout) findViewById(R.id.frame_express);
        rootContainer = findViewById(R.id.root_container);
        closeButton = findViewById(R.id.close_btn);
        pageManager = PageManager.fromActivity(getBaseActivity());
        expressionManager = new PageManager(this, R.id.frame_express);
        // The order matters: expressionManager must exist before initExpressionFragment, and
        // addHeaders creates titleText, userList and dividerView, which later steps use.
        // addHeaders also runs before initCommentList so the headers are added before setAdapter.
        initLoginDialog();
        addHeaders();
        initCommentList();
        bindListeners();
        initExpressionFragment();
    }

    @Override
    public void prepare(Bundle bundle) {
        // setCommentTitle and updateFavouriteCount use titleText and userList, which addHeaders
        // creates in bindView. With empty arguments nothing loads and dataType and dataId stay
        // null.
        commentController = new CommentController(getContext().getApplicationContext(), this);
        commentController.onStart();
        if (!BundleUtils.isEmpty(bundle)) {
            dataType = bundle.getString("data_type");
            int count = bundle.getInt("count");
            String title = bundle.getString("title");
            dataId = bundle.getString("id");
            setCommentTitle(title);
            updateFavouriteCount(count);
            commentController.loadCommentUsers(dataType, dataId, 1);
            commentController.loadComments(dataType, dataId, 1);
        }
    }

    @Override
    public void addRecentEmoji(Context context, Emojicon emojicon) {}
}
