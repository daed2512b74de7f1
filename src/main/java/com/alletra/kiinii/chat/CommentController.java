/*
 * Connects a comment screen's view to the comment and photo-upload presenters. It checks input,
 * starts each request, and turns each presenter callback code into prompts and data codes on the
 * shared ViewDataHandler. Paging is shared state: loadComments and loadCommentUsers store the
 * requested page in pageIndex, and fillAdapter or refreshAdapter then read it to choose between
 * replacing and appending, and move it forward. onStart and onStop bracket the Rx subscriptions of
 * this controller and of both presenters.
 */
package com.alletra.kiinii.chat;

import android.content.Context;

import com.alletra.kiinii.base.adapter.SgkBaseAdapter;
import com.alletra.kiinii.base.adapter.SgkRecycleAdapter;
import com.alletra.kiinii.base.controller.BasicController.ResultCallback;
import com.alletra.kiinii.base.controller.Controller;
import com.alletra.kiinii.common.model.Comment;
import com.alletra.kiinii.common.model.CommentUser;
import com.alletra.kiinii.common.util.EventBusUtils;
import com.alletra.kiinii.common.util.LogUtils;
import com.alletra.kiinii.common.util.CollectionUtils;
import com.alletra.kiinii.common.util.RxUtils;
import com.alletra.kiinii.common.util.SessionManager;
import com.alletra.kiinii.common.util.StringUtils;
import com.alletra.kiinii.params.ParamMap;
import com.alletra.kiinii.presenter.CommentPresenter;
import com.alletra.kiinii.presenter.PhotoUploadController;
import com.alletra.kiinii.event.IndexedView;
import com.alletra.kiinii.view.callback.ViewDataHandler;

import java.util.ArrayList;
import java.util.List;

public class CommentController extends Controller {
    private static final String TAG = "CommentController";
    /**
     * Receives every prompt and data result; the same handler is passed to both presenters, so
     * their output reaches the same view.
     */
    private final ViewDataHandler view;
    /**
     * Page of the latest load request; when it is 1, the next adapter fill replaces the list
     * instead of appending to it.
     */
    private int pageIndex;
    private CommentPresenter commentPresenter;
    private PhotoUploadController photoUploader;

    public CommentController(Context context, ViewDataHandler view) {
        super(context);
        this.view = view;
        commentPresenter = new CommentPresenter(context, view);
        photoUploader = new PhotoUploadController(context, view);
    }

    /**
     * Builds a Comment the view can show right after a send succeeds, without reloading the list.
     * It takes the id and timestamp from the server reply, the text and photo that were sent, and
     * the signed-in user's avatar, id and name.
     */
    private void addLocalComment(Comment.RespComment comment, String content, String photoUrl) {
        Comment item = new Comment();
        item.setId(comment.getId());
        item.setComment(content);
        item.setTimestamp(comment.getTimestamp());
        item.setAvatar(SessionManager.getCurrentUser().getAvatar());
        item.setUser_id(SessionManager.getCurrentUser().getId());
        item.setUsername(SessionManager.getCurrentUser().getUsername());
        // A blank photo URL leaves photos unset rather than storing an empty list.
        if (StringUtils.isNotBlank(photoUrl)) {
            List<String> photos = new ArrayList<>();
            photos.add(photoUrl);
            item.setPhotos(photos);
        }
        view.onHandleData(12, item);
    }

    public void sendComment(String targetId, String type, final String content, final String photoUrl) {
        // Rejects the send only when both text and photo are blank, so a photo-only or text-only
        // comment still goes through.
        if (StringUtils.isBlank(content) && StringUtils.isBlank(photoUrl)) {
            view.onPrompt(100079);
            return;
        }
        // Maps the short target kind to its qualified form, e.g. "buzz" becomes "workshop.buzz";
        // an unknown kind is logged and sent unchanged.
        switch (type) {
            case "blog":
                type = "workshop.blog";
                break;
            case "tutorial":
                type = "workshop.tutorial";
                break;
            case "buzz":
                type = "workshop.buzz";
                break;
            case "creation":
                type = "workshop.creation";
                break;
            case "topic":
                type = "workshop.topic";
                break;
            case "wishlist":
                type = "workshop.wishlist";
                break;
            case "link":
                type = "workshop.link";
                break;
            default:
                LogUtils.error(TAG, "sendCommentTextMsg()#type can't match");
                break;
        }
        // Null text is sent as an empty string, and the same value is used for the local copy so
        // both match.
        String _content = content == null ? "" : content;
        commentPresenter.sendComment(type, targetId, "", _content, photoUrl, new ResultCallback<Comment.RespComment>() {
            @Override
            public void onResult(int code, Comment.RespComment comment) {
                // Only code 999 adds the local comment and posts an IndexedView(5) event carrying
                // the target id; any other code does nothing here.
                if (code == 999) {
                    addLocalComment(comment, _content, photoUrl);
                    ParamMap eventMap = new IndexedView(5);
                    eventMap.put("id", targetId);
                    EventBusUtils.post(eventMap);
                }
            }
        });
    }

    public void loadComments(String id, String type, int index) {
        // A blank id or type returns before any prompt, so the view is never put into its loading
        // state.
        if (StringUtils.isBlank(id) || StringUtils.isBlank(type)) {
            LogUtils.warn(TAG, "getComments()# parameter is empty");
            return;
        }
        view.onPrompt(2);
        this.pageIndex = index;
        commentPresenter.loadComments(SessionManager.getUserToken(getContext()), id, type, index, new ResultCallback<List<Comment>>() {
            @Override
            public void onResult(int code, List<Comment> comments) {
                // Code 11 with a non-empty list delivers the comments as data 11. An empty or null
                // list gives prompt 100073 instead, and pageIndex stays as it was set.
                if (code == 11) {
                    if (!CollectionUtils.isEmptyList(comments)) {
                        view.onPrompt(1);
                        view.onHandleData(11, comments);
                    } else {
                        view.onPrompt(100073);
                    }
                }
            }
        });
    }

    /**
     * Unlike loadComments, this does not check id or type for blanks before calling the presenter.
     */
    public void loadCommentUsers(String id, String type, int index) {
        view.onPrompt(2);
        this.pageIndex = index;
        commentPresenter.loadFavouriteUsers(SessionManager.getUserToken(getContext()), id, type, index, new ResultCallback<List<CommentUser>>() {
            @Override
            public void onResult(int code, List<CommentUser> commentUsers) {
                if (code == 999) {
                    view.onPrompt(1);
                    view.onHandleData(13, commentUsers);
                }
            }
        });
    }

    public int getPageIndex() {
        return pageIndex;
    }

    /**
     * Pairs with onStop: fresh subscriptions are ensured and both presenters are renewed, so the
     * controller can be stopped and started again.
     */
    public void onStart() {
        subscriptions = RxUtils.ensureSubscription(subscriptions);
        commentPresenter.renewSubscriptions();
        photoUploader.renewSubscriptions();
    }

    public void onStop() {
        RxUtils.unsubscribeQuietly(subscriptions);
        commentPresenter.release();
        photoUploader.release();
    }

    /**
     * Replaces the adapter's data when the adapter is empty or pageIndex is 1, and appends
     * otherwise; pageIndex moves forward only if the list has items. E.g. at pageIndex 1, 20 items
     * replace the data and pageIndex becomes 2. A later empty page appends nothing and pageIndex
     * stays put.
     */
    @SuppressWarnings("unchecked")
    public void fillAdapter(List list, SgkBaseAdapter adapter) {
        if (null == adapter) return;
        if (adapter.isEmpty() || 1 == pageIndex) {
            adapter.refreshDataListNotify(list);
        } else {
            adapter.addAllItemsNotify(list);
        }
        if (!CollectionUtils.isEmptyList(list))
            pageIndex++;
    }

    /**
     * Differs from fillAdapter: page 1 always replaces the data, even with an empty list, and
     * later pages append only non-empty lists. pageIndex moves forward on every call, including
     * empty ones.
     */
    @SuppressWarnings("unchecked")
    public void refreshAdapter(List list, SgkRecycleAdapter adapter) {
        if (null == adapter) return;
        if (1 == pageIndex) {
            adapter.refreshNotify(list);
        } else if (!CollectionUtils.isEmptyList(list)) {
            adapter.addAllNotify(list);
        }
        pageIndex++;
    }

    /**
     * 传递删除Comment的信息
     */
    public void removeComment(String id, int position) {
        // Shows the loading prompt; the presenter handles the result and gets the position to
        // identify the row.
        view.onPrompt(2);
        commentPresenter.removeComment(id, position);
    }

    /**
     * 评论 图片内容
     */
    public void uploadImage(String path) {
        view.onPrompt(2);
        // On code 999, the string returned for the uploaded image goes to the view as data 20.
        photoUploader.uploadImage(path, new ResultCallback<String>() {
            @Override
            public void onResult(int code, String data) {
                if (code == 999) {
                    view.onPrompt(1);
                    view.onHandleData(20, data);
                }
            }
        });
    }
}
