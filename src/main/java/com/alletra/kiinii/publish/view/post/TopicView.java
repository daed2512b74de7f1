/*
 * Shows one published topic as a card: cover image, video badge, title, up to three comments and
 * counters. The card also offers favourite, comment, wish-list, reprint and more-menu actions.
 * setData stores the Publish as topic and fills in the views. Every button click goes through
 * onClick, which ignores clicks until topic is set and shows a login prompt for gated actions when
 * the user is logged out. Favour, reprint and delete requests go to a PersonalController, and
 * onPrompt flips flags and counters on the same topic object and redraws the counts. The
 * controller is resumed when the view is attached to a window and paused when it is detached.
 */
package com.alletra.kiinii.publish.view.post;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkBaseAdapter;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.base.view.BLinearLayout;
import com.alletra.kiinii.api.ImageApi;
import com.alletra.kiinii.common.model.Publish;
import com.alletra.kiinii.common.model.User;
import com.alletra.kiinii.common.util.ActivityRouter;
import com.alletra.kiinii.common.util.CollectionUtils;
import com.alletra.kiinii.common.util.DateUtils;
import com.alletra.kiinii.common.util.DialogUtils;
import com.alletra.kiinii.common.util.GlideUtils;
import com.alletra.kiinii.common.util.RespStatusHandler;
import com.alletra.kiinii.common.util.SessionManager;
import com.alletra.kiinii.common.util.StringUtils;
import com.alletra.kiinii.h.commodity.PersonalController;
import com.alletra.kiinii.h.feedback.PostDisplayContract;
import com.alletra.kiinii.personal.adapter.CommentAdapter;
import com.alletra.kiinii.tutorial.view.TutorialHotTagView;
import com.alletra.kiinii.view.callback.DataView;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

public class TopicView extends BLinearLayout implements View.OnClickListener, DataView<Publish>, PostDisplayContract {
    private ImageView coverImage;
    private ImageView videoTag;
    private TextView chatNumView;
    private TextView titleView;
    private RelativeLayout topicImageLayout;
    private TutorialHotTagView hotTagView;

    private ListView chatListView;
    /**
     * Created on the first setData call that has comments, then reused and refreshed on later
     * calls, so the ListView keeps a single adapter.
     */
    private SgkBaseAdapter commentAdapter;
    private TextView commentCountView;
    private TextView favouriteCountView;
    private TextView wishListCountView;
    private TextView reprintView;

    private ImageView reprintImage;
    private ImageView wishListImage;
    private ImageView commentImage;
    private ImageView favouriteImage;
    private LinearLayout removeFromWishListLayout;
    private View rootContainer;
    /**
     * Set only by setData. onClick, onPrompt and the more menu read it, and onPrompt mutates it in
     * place, so counter changes land on the object the caller passed in.
     */
    private Publish topic;
    /**
     * Created in initAttrs with the application context and this view as its callback. It is
     * resumed on attach and paused on detach.
     */
    private PersonalController presenter;

    /**
     * Only a Context constructor exists, so this view is meant to be created in code rather than
     * inflated from a layout file with attributes.
     */
    public TopicView(Context context) {
        super(context);
    }

    /**
     * Built once in initAttrs, whether or not the user is logged in at that moment, so the
     * login-gated actions can prompt whenever the user is logged out.
     */
    private AlertDialog loginDialog;

    /**
     * The dialog is built once, here, so signing in or out later needs no new one.
     */
    private void initLoginDialog() {
        if (loginDialog == null) {
            loginDialog = DialogUtils.createLoginPromptDialog(getContext(), new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens login and then dismisses the dialog. The cancel button only dismisses
                    // it, so the same instance can be shown again later.
                    ActivityRouter.openLoginByLoginType(getContext(), true);
                    loginDialog.dismiss();
                }
            }, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    loginDialog.dismiss();
                }
            });
        }
    }

    /**
     * Must run after initAttrs has assigned every view field, since each one is dereferenced here.
     * All buttons share the one onClick, which branches on view id.
     */
    private void bindClickListeners() {
        // Tapping any comment row opens the full post page for the topic; the tapped position is
        // ignored.
        chatListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (topic != null) {
                    ActivityRouter.openPostPage(getContext(), 22, topic.getRaw_id());
                }
            }
        });
        titleView.setOnClickListener(this);
        topicImageLayout.setOnClickListener(this);
        favouriteImage.setOnClickListener(this);
        favouriteCountView.setOnClickListener(this);
        commentImage.setOnClickListener(this);
        commentCountView.setOnClickListener(this);
        wishListImage.setOnClickListener(this);
        wishListCountView.setOnClickListener(this);
        reprintImage.setOnClickListener(this);
        reprintView.setOnClickListener(this);
        removeFromWishListLayout.setOnClickListener(this);
        rootContainer.setOnClickListener(this);

        // more_btn is looked up here rather than stored, and onClick's default branch routes its
        // clicks to showMoreMenu.
        findView(R.id.more_btn).setOnClickListener(this);
    }

    @Override
    public void initAttrs(Context context, AttributeSet attrs, int defStyleAttr) {
        // Inflates the card layout with this view as parent, so its children exist before any
        // findView lookup below.
        rootView = View.inflate(context, R.layout.item_common_publish_toptic, this);
        presenter = new PersonalController(getContext().getApplicationContext(), this);

        coverImage = (ImageView) findView(R.id.img_cover);
        videoTag = (ImageView) findView(R.id.video_tag);
        chatNumView = (TextView) findView(R.id.txt_chat_num);
        titleView = (TextView) findView(R.id.tv_publish_title);

        chatListView = (ListView) findView(R.id.list_chat);

        topicImageLayout = (RelativeLayout) findView(R.id.rl_publish_topic_image);
        hotTagView = (TutorialHotTagView) findView(R.id.view_tutorial_tag);
        // Hidden by default; callers turn it on with setHotTagVisible.
        hotTagView.setVisibility(GONE);
        commentCountView = (TextView) findView(R.id.tv_comment_count);
        favouriteCountView = (TextView) findView(R.id.tv_favourite_count);
        wishListCountView = (TextView) findView(R.id.tv_wishList_count);
        reprintView = (TextView) findView(R.id.tv_reprint);

        removeFromWishListLayout = (LinearLayout) findView(R.id.ll_remove_post_from_wishlist);

        reprintImage = (ImageView) findView(R.id.img_reprint);
        wishListImage = (ImageView) findView(R.id.img_wishList);
        commentImage = (ImageView) findView(R.id.img_comment);
        favouriteImage = (ImageView) findView(R.id.img_favourite);
        rootContainer = findView(R.id.root_container);

        // The dialog and the listeners are set up last, after all view fields are assigned.
        initLoginDialog();

        bindClickListeners();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with onPause in onDetachedFromWindow, so the controller is active only while the
        // card is attached to a window.
        presenter.onResume();
    }

    @Override
    public void onClick(View v) {
        // Clicks that arrive before setData are dropped, so the branches below can read topic
        // directly.
        if (topic == null)
            return;

        switch (v.getId()) {
            case R.id.img_comment:
            case R.id.tv_comment_count:
                ActivityRouter.openCommentPage(getContext(), topic.getTitle(), topic.getFavoured_by_number(), topic.getType(), topic.getRaw_id());
                break;

            case R.id.img_wishList:
            case R.id.tv_wishList_count:
                // Wish-list, reprint and favourite all require login. When the user is logged out,
                // the dialog is shown and the click goes no further.
                if (!SessionManager.isLoggedIn()) {
                    if (loginDialog != null) {
                        loginDialog.show();
                    }

                    return;
                }

                if (topic != null) {
                    ActivityRouter.openPersonalPageWithDesc(getContext(), topic.getType(), topic.getRaw_id(), topic.getDescription(), topic.getCover_photo());
                }
                break;

            case R.id.img_reprint:
            case R.id.tv_reprint:
                if (!SessionManager.isLoggedIn()) {
                    if (loginDialog != null) {
                        loginDialog.show();
                    }

                    return;
                }

                // The current is_shared_by flag decides whether share or unshare is sent. The flag
                // itself changes only when onPrompt handles the matching response.
                if (!topic.is_shared_by()) {
                    presenter.reprintPost(SessionManager.getUserToken(getContext()), "share",
                            topic.getType(), topic.getRaw_id());
                } else {
                    presenter.reprintPost(SessionManager.getUserToken(getContext()), "unshare",
                            topic.getType(), topic.getRaw_id());
                }
                break;

            case R.id.img_favourite:
            case R.id.tv_favourite_count:
                if (!SessionManager.isLoggedIn()) {
                    if (loginDialog != null) {
                        loginDialog.show();
                    }

                    return;
                }

                // For example, a topic that is already favoured sends unfavour. The icon and count
                // stay as they are until onPrompt handles the result.
                if (!topic.is_favoured_by()) {
                    presenter.favourite(SessionManager.getUserToken(getContext()), "favour",
                            topic.getType(), topic.getRaw_id());
                } else {
                    presenter.favourite(SessionManager.getUserToken(getContext()), "unfavour",
                            topic.getType(), topic.getRaw_id());
                }
                break;

            default:
                // The title, the cover area and the card background all open the same post page.
                if (v.getId() == topicImageLayout.getId() || v.getId() == titleView.getId() || v.getId() == R.id.root_container) {
                    if (topic != null)
                        ActivityRouter.openPostPage(getContext(), 22, topic.getRaw_id());
                } else if (v.getId() == removeFromWishListLayout.getId()) {
                    // Remove-from-wishlist goes through the inherited item-click path with code 79
                    // instead of acting here.
                    this.onItemClick(v, 79);
                } else if (v.getId() == R.id.more_btn) {
                    showMoreMenu();
                }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (presenter != null)
            presenter.onPause();
    }

    @Override
    public void onPrompt(int respId) {
        // The message is looked up before the switch, so every response code, known or not, ends
        // in a toast with this text.
        String message = RespStatusHandler.getMessage(getContext(), respId, "TopicView");
        switch (respId) {
            case 33:
                // Updates the local state without a refetch. For example, 12 favourites becomes 13
                // and the icon switches to the highlighted one.
                topic.setIs_favoured_by(true);
                topic.setFavoured_by_number(topic.getFavoured_by_number() + 1);
                updateCounts(topic);
                showToast(message);
                break;
            case 1000178:
                topic.setIs_favoured_by(false);
                // The decrement is not clamped: from 0 it gives -1. updateCounts then skips the
                // negative value, so the count text already shown stays in place.
                topic.setFavoured_by_number(topic.getFavoured_by_number() - 1);
                updateCounts(topic);
                showToast(message);
                break;
            case 32:
                // Share responses change only the flag; no counter or icon is redrawn for
                // reprints.
                topic.setIs_shared_by(true);
                showToast(message);
                break;
            case 1000175:
                topic.setIs_shared_by(false);
                showToast(message);
                break;

            default:
                showToast(message);
        }
    }

    @Override
    public void setSgkOnClickListener(SgkItemClickListener<Publish> sgkOnClickListener) {
        // Forwards the typed item listener to the base class's click-event hook.
        super.setOnClickEvent(sgkOnClickListener);
    }

    /**
     * Returns this so callers can chain further configuration.
     */
    public TopicView setRemoveFromWishListVisible(boolean isVisible) {
        if (isVisible) removeFromWishListLayout.setVisibility(VISIBLE);
        else removeFromWishListLayout.setVisibility(GONE);
        return this;
    }

    public void setHotTagVisible(boolean isVisible) {
        hotTagView.setVisibility(isVisible ? VISIBLE : GONE);
    }

    /**
     * Kept in a field so the confirm and cancel listeners, which are created before it is
     * assigned, can dismiss it.
     */
    private MaterialDialog deleteDialog;

    private void showMoreMenu() {
        List<String> options = new ArrayList<>();
        User user = SessionManager.getCurrentUser();
        if (user != null) {
            // Ownership is decided by comparing the session user's id string with the creator id
            // written as a decimal string.
            if (TextUtils.equals(user.getId(), Integer.toString(topic.getCreator_id()))) {
                // the creator may edit within 90 days and delete within 3 days
                int days = DateUtils.daysSince(topic.getCreated_at());
                // For example, a topic 2 days old gets edit and delete. At 30 days it gets only
                // edit, and at 91 days neither; share and copy link are always added afterwards.
                if (days <= 90) {
                    options.add(DialogUtils.editLabel);
                    if (days <= 3) {
                        options.add(DialogUtils.deleteLabel);
                    }
                }
            } else {
                options.add(DialogUtils.tipOffLabel);
            }
        } else {
            // A logged-out user gets the same tip-off option as a user who is not the creator.
            options.add(DialogUtils.tipOffLabel);
        }

        options.add(DialogUtils.shareLabel);
        options.add(DialogUtils.copyLinkLabel);

        // The menu shows labels in the order they were added, with share and copy link always
        // last.
        String[] optionArray = options.toArray(new String[options.size()]);
        DialogUtils.createItemMenuDialog(getContext(), optionArray, topic.getRaw_id(), "topic",
                topic.getTitle(), topic.getCover_photo(), new DialogUtils.EditDeleteListener() {
                    @Override
                    public void onDelete() {
                        // Deletion asks for a second confirmation, and only the confirm button
                        // calls deleteItem.
                        deleteDialog = DialogUtils.createTwoButtonDialog(getContext(),
                                getContext().getString(R.string.buy_inquiry_confirm_to_delete), "",
                                getContext().getString(R.string.common_btn_confirm), getContext().getString(R.string.common_btn_cancel),
                                new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (topic != null)
                                            presenter.deleteItem(topic.getType(), topic.getRaw_id());
                                        deleteDialog.dismiss();
                                    }
                                }, new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        deleteDialog.dismiss();
                                    }
                                });

                        deleteDialog.show();
                    }

                    @Override
                    public void onEdit() {
                        // Opens the editor with the whole topic object.
                        ActivityRouter.startEditTopic(getContext(), topic);
                    }
                }).show();
    }


    @Override
    public void setData(Publish data) {
        // A null item is ignored. The card keeps showing, and clicking on, whatever topic was set
        // before.
        if (data == null)
            return;

        this.topic = data;
        // A blank cover key hides the whole image area. Otherwise the key is turned into a URL
        // that includes the user token, and the image is loaded center-cropped.
        if (StringUtils.isNotBlank(data.getCover_photo())) {
            topicImageLayout.setVisibility(VISIBLE);
            String photo = ImageApi.getPhotoUrlForKey(data.getCover_photo(), SessionManager.getUserToken(getContext()));

            GlideUtils.loadCenterCrop(getContext(), photo, coverImage);
        } else {
            topicImageLayout.setVisibility(GONE);
        }
        // The badge shows when the video count is positive or the videos list is non-empty.
        videoTag.setVisibility(
                data.getVideo() > 0 || CollectionUtils.isNotEmptyList(data.getVideos()) ? VISIBLE : GONE);

        titleView.setText(StringUtils.nullToEmpty(data.getTitle()));

        // A missing comment block and an empty item list both hide the comment list.
        if (data.getComments() != null) {
            List comments = data.getComments().getItems();
            if (CollectionUtils.isNotEmptyList(comments)) {
                chatListView.setVisibility(VISIBLE);
                // show at most three comments
                if (comments.size() > 3) {
                    // subList gives a view of the first three items; for example, five comments
                    // show items 0, 1 and 2.
                    comments = comments.subList(0, 3);
                }
                if (commentAdapter == null) {
                    commentAdapter = new CommentAdapter(getContext(), comments);
                    chatListView.setAdapter(commentAdapter);
                } else {
                    commentAdapter.refreshDataListNotify(comments);
                }
            } else
                chatListView.setVisibility(GONE);
        } else
            chatListView.setVisibility(GONE);

        // The comment count is formatted into the chat-number string resource as text.
        chatNumView.setText(String.format(getContext().getString(R.string.personal_publish_chat_num),
                String.valueOf(data.getComments_number())));
        updateCounts(data);
    }

    /**
     * Shared by setData and onPrompt. Negative counts are skipped, which leaves the previously
     * shown text in place.
     */
    private void updateCounts(Publish data) {
        if (data.getComments_number() >= 0) {
            commentCountView.setText(String.valueOf(data.getComments_number()));
        }

        if (data.getFavoured_by_number() >= 0) {
            favouriteCountView.setText(String.valueOf(data.getFavoured_by_number()));
        }

        // The icon follows the favoured flag on every redraw, including after onPrompt toggles it.
        if (data.is_favoured_by()) {
            favouriteImage.setImageResource(R.mipmap.ic_favourite_light);
        } else {
            favouriteImage.setImageResource(R.mipmap.ic_favourite);
        }
    }

    @Override
    public void onShowToast(String warn) {

    }

    @Override
    public void onHandleData(int dataType, Object data) {
    }

    @Override
    public void onSucceed(Bundle bundle) {

    }
}
