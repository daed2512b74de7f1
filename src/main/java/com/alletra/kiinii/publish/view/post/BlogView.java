/*
 * Renders one blog post as a feed card and handles its actions. setData binds the post's cover,
 * video tag, avatar, title, name, time and counts, and parses the HTML description on an IO
 * thread. Each click goes through onClick, which ignores clicks until a post is bound and asks for
 * login before actions that need it. Reprint and favourite requests go to PersonalController, and
 * their outcomes return through onPrompt as codes that update the stored post and refresh the
 * icons and counts. The controller's onResume and onPause follow the view's attach and detach from
 * the window.
 */
package com.alletra.kiinii.publish.view.post;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.api.ImageApi;
import com.alletra.kiinii.view.callback.DataView;
import com.alletra.kiinii.common.model.Publish;
import com.alletra.kiinii.common.model.User;
import com.alletra.kiinii.common.util.GlideUtils;
import com.alletra.kiinii.common.util.RespStatusHandler;
import com.alletra.kiinii.common.util.StringUtils;
import com.alletra.kiinii.common.util.DialogUtils;
import com.alletra.kiinii.common.util.DateUtils;
import com.alletra.kiinii.common.util.SessionManager;
import com.alletra.kiinii.common.util.CollectionUtils;
import com.alletra.kiinii.common.util.ActivityRouter;
import com.alletra.kiinii.common.view.imageview.RoundImageView;
import com.alletra.kiinii.h.commodity.PersonalController;
import com.alletra.kiinii.h.feedback.PostDisplayContract;
import com.alletra.kiinii.personal.dialog.VipDialog;
import com.alletra.kiinii.tutorial.view.TutorialHotTagView;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class BlogView extends BasePost implements View.OnClickListener, DataView<Publish>, PostDisplayContract {
    private static final String TAG = BlogView.class.getSimpleName();

    private ImageView coverView;
    private ImageView videoTagView;
    private TextView titleView; //标题
    private TextView descView; //描述
    private TextView userNameView; //用户名
    private TextView timeView; //发布时间
    private TextView commentCountView; //评论数量
    private TextView favouriteCountView; //点赞数量
    private RoundImageView avatarView; //用户头像
    private TextView wishCountView; //加入愿望清单数量
    private TextView reprintTextView; //转载

    private ImageView reprintIconView; //转载图标
    private ImageView wishIconView; //加入愿望清单图标
    private ImageView commentIconView; //评论图标
    private ImageView favouriteIconView; //赞图标
    private TutorialHotTagView tutorialTagView;

    //删除post提示
    private MaterialDialog deleteDialog;
    //登录对话框
    private AlertDialog loginDialog;

    private PersonalController blogPresenter;
    /**
     * The post from the last non-null setData; actions read their type, id and flags from it at
     * click time.
     */
    private Publish post;
    /**
     * Held so that rebinding can cancel a description parse still running for the previous post
     * before it writes into descView.
     */
    private Subscription descSubscription;

    private View rootContainerView;
    private LinearLayout removeFromWishListLayout;//从愿望单中移除按钮
    private View moreButtonView;//更多

    public BlogView(Context context) {
        super(context);
    }

    /**
     * Every clickable child routes to this view's onClick, which tells them apart by view id.
     */
    private void bindClickListeners() {
        titleView.setOnClickListener(this);
        coverView.setOnClickListener(this);
        rootContainerView.setOnClickListener(this);

        avatarView.setOnClickListener(this);
        userNameView.setOnClickListener(this);

        favouriteIconView.setOnClickListener(this);
        favouriteCountView.setOnClickListener(this);

        commentIconView.setOnClickListener(this);
        commentCountView.setOnClickListener(this);

        wishIconView.setOnClickListener(this);
        wishCountView.setOnClickListener(this);

        reprintIconView.setOnClickListener(this);
        reprintTextView.setOnClickListener(this);

        removeFromWishListLayout.setOnClickListener(this);
        moreButtonView.setOnClickListener(this);
    }

    /**
     * The login dialog is built once, whether or not the user is logged in when the view is
     * inflated, so actions that need login can show it whenever the user is logged out.
     */
    private void initLoginDialog() {
        // The null check keeps one dialog per view even if this method runs again.
        if (loginDialog == null) {
            loginDialog = DialogUtils.createLoginPromptDialog(
                    getContext(),
                    new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Opens the login screen, then closes the prompt.
                            ActivityRouter.openLoginByLoginType(getContext(), true);
                            loginDialog.dismiss();
                        }
                    },
                    new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            loginDialog.dismiss();
                        }
                    }
            );
        }
    }

    /**
     * Builds the menu from ownership and post age. An own post 2 days old gets delete, edit, share
     * and cancel; at 10 days it gets delete, share and cancel; past 90 days it gets only share and
     * cancel. Anyone else, logged in or not, gets report, share and cancel.
     */
    private void showMoreMenu() {
        List<String> menuItems = new ArrayList<>();
        User currentUser = SessionManager.getCurrentUser();
        if (null != currentUser) {
            // The session id is a string, so the creator's numeric id is converted before
            // comparing.
            if (TextUtils.equals(currentUser.getId(), Integer.toString(post.getCreator_id()))) {//如果是自己的文章
                int daysSinceNow = DateUtils.daysSince(post.getCreated_at());//文章距离现在的时间
                if (daysSinceNow <= 90) {//如果距离现在不超过90天，可以删除
                    menuItems.add(DialogUtils.MENU_DELETE);
                    if (daysSinceNow <= 3) {//如果距离现在不超过三天，可以编辑
                        menuItems.add(DialogUtils.MENU_EDIT);
                    }
                }
            } else {//不是自己的文章
                menuItems.add(DialogUtils.MENU_REPORT);
            }
        } else {//未登录
            menuItems.add(DialogUtils.MENU_REPORT);
        }
        menuItems.add(DialogUtils.MENU_SHARE);
        menuItems.add(DialogUtils.MENU_CANCEL);

        String[] items = menuItems.toArray(new String[menuItems.size()]);

        // The post's raw id, the type string "blog", title and cover are passed with the items to
        // the menu dialog, which calls back into onDelete or onEdit.
        DialogUtils.createItemMenuDialog(getContext(),
                items,
                post.getRaw_id(),
                "blog",
                post.getTitle(),
                post.getCover_photo(),
                new DialogUtils.EditDeleteListener() {
                    @Override
                    public void onDelete() {
                        // A new confirmation dialog is created on each delete request and replaces
                        // the previous field value.
                        deleteDialog = DialogUtils.createTwoButtonDialog(
                                getContext(),
                                getContext().getString(R.string.buy_inquiry_confirm_to_delete),
                                "",
                                getContext().getString(R.string.common_btn_confirm),
                                getContext().getString(R.string.common_btn_cancel),
                                new OnClickListener() { //确认删除
                                    @Override
                                    public void onClick(View view) {
                                        if (null != post) {
                                            // The delete goes through the controller using the
                                            // post's type and raw id.
                                            blogPresenter.deleteItem(post.getType(), post.getRaw_id());
                                        }
                                        deleteDialog.dismiss();
                                    }
                                },
                                new OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        deleteDialog.dismiss();
                                    }
                                }
                        );
                        deleteDialog.show();
                    }

                    @Override
                    public void onEdit() {
                        ActivityRouter.startEditBlog(getContext(), post);
                    }
                })
                .show();
    }

    //更新点赞，评论数量
    private void updateCounts(Publish post) {
        // Negative counts are skipped, so the text keeps its previous value.
        if (post.getComments_number() >= 0)
            commentCountView.setText(String.valueOf(post.getComments_number()));

        if (post.getFavoured_by_number() >= 0)
            favouriteCountView.setText(String.valueOf(post.getFavoured_by_number()));

        // The icon reflects the stored favoured flag, which onPrompt changes only after the server
        // answers.
        if (post.is_favoured_by())
            favouriteIconView.setImageResource(R.mipmap.ic_favourite_light);
        else
            favouriteIconView.setImageResource(R.mipmap.ic_favourite);
    }

    @Override
    public void initAttrs(Context context, AttributeSet attrs, int defStyleAttr) {
        // Inflating first is required: BasePost finds its tag and reprint views during
        // inflateLayout, and every findView below needs the layout present.
        inflateLayout(R.layout.item_common_publish_blog);

        // This view is the callback target, so the controller's results arrive in onPrompt.
        blogPresenter = new PersonalController(getContext().getApplicationContext(), this);

        //封面
        coverView = (ImageView) findView(R.id.img_cover);
        //视频标签
        videoTagView = (ImageView) findView(R.id.video_tag);
        //标题
        titleView = (TextView) findView(R.id.tv_publish_title);
        //描述
        descView = (TextView) findView(R.id.tv_publish_desc);
        //用户名
        userNameView = (TextView) findView(R.id.tv_user_name);
        //发布时间
        timeView = (TextView) findView(R.id.tv_publish_time);
        //评论数量
        commentCountView = (TextView) findView(R.id.tv_comment_count);
        //点赞
        favouriteCountView = (TextView) findView(R.id.tv_favourite_count);
        //用户头像
        avatarView = (RoundImageView) findView(R.id.img_user_avatar);
        //加入愿望清单
        wishCountView = (TextView) findView(R.id.tv_wishList_count);
        //转载
        reprintTextView = (TextView) findView(R.id.tv_reprint);
        //转载来源
        TextView reprintByView = (TextView) findView(R.id.tv_reprint_by);

        //根布局
        rootContainerView = findView(R.id.rootContainer);
        //从愿望单中移除
        removeFromWishListLayout = (LinearLayout) findView(R.id.ll_remove_post_from_wishlist);
        //更多
        moreButtonView = findView(R.id.more_btn);

        //图标
        reprintIconView = (ImageView) findView(R.id.img_reprint);
        wishIconView = (ImageView) findView(R.id.img_wishList);
        commentIconView = (ImageView) findView(R.id.img_comment);
        favouriteIconView = (ImageView) findView(R.id.img_favourite);
        tutorialTagView = (TutorialHotTagView) findView(R.id.view_tutorial_tag);
        // Hidden by default; callers show it with setTutorialTagVisible.
        tutorialTagView.setVisibility(GONE);
        //初始化登录dialog
        initLoginDialog();

        //绑定点击事件
        bindClickListeners();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Pairs with onPause in onDetachedFromWindow, so the controller is active only while the
        // card is on screen.
        blogPresenter.onResume();
    }

    @Override
    public void onClick(View view) {
        // Nothing can act before setData binds a post.
        if (null == post) return;
        final int id = view.getId();

        if (id == R.id.img_comment || id == R.id.tv_comment_count) {//评论
            ActivityRouter.openCommentPage(getContext(), post.getTitle(), post.getFavoured_by_number(),
                    post.getType(), post.getRaw_id());

        } else if (id == R.id.img_wishList || id == R.id.tv_wishList_count) {//加入愿望清单
            // Logged-out users see the login prompt instead, and the action stops here.
            if (!SessionManager.isLoggedIn()) {
                if (null != loginDialog) {
                    loginDialog.show();
                }
                return;
            }

            if (null != post) {
                ActivityRouter.openPersonalPageWithDesc(
                        getContext(),
                        post.getType(),
                        post.getRaw_id(),
                        post.getDescription(),
                        post.getCover_photo());
            }

        } else if (id == R.id.img_reprint || id == R.id.tv_reprint) {//转载
            if (!SessionManager.isLoggedIn()) {
                if (null != loginDialog) {
                    loginDialog.show();
                }
                return;
            }

            // The request is chosen from the current flag, share when not yet shared and unshare
            // otherwise; the flag itself changes only in onPrompt.
            if (!post.is_shared_by()) {
                blogPresenter.reprintPost(SessionManager.getUserToken(getContext()),
                        "share",
                        post.getType(),
                        post.getRaw_id());
            } else {
                blogPresenter.reprintPost(SessionManager.getUserToken(getContext()),
                        "unshare",
                        post.getType(),
                        post.getRaw_id());
            }

        } else if (id == R.id.img_favourite || id == R.id.tv_favourite_count) {//点赞
            if (!SessionManager.isLoggedIn()) {
                if (null != loginDialog) {
                    loginDialog.show();
                }
                return;
            }

            // Same toggle as reprint: favour or unfavour is picked from the stored flag, and
            // onPrompt updates the flag and count.
            if (!post.is_favoured_by()) {
                blogPresenter.favourite(SessionManager.getUserToken(getContext()),
                        "favour",
                        post.getType(),
                        post.getRaw_id());
            } else {
                blogPresenter.favourite(SessionManager.getUserToken(getContext()),
                        "unfavour",
                        post.getType(),
                        post.getRaw_id());
            }

        } else if (id == avatarView.getId() || id == userNameView.getId()) {//用户头像
            //进入个人主页
            ActivityRouter.openPersonalPageWithData(getContext(), String.valueOf(post.getCreator_id()));

        } else if (id == coverView.getId() || id == rootContainerView.getId() || id == titleView.getId()) {//封面图，根布局，标题
            // Opening the detail page needs VIP status unless the viewer created the post; anyone
            // else sees the VIP dialog.
            if (!SessionManager.isVip() && !TextUtils.equals(String.valueOf(post.getCreator_id()), SessionManager.getUserId(getContext()))) {
                VipDialog vipDialog = new VipDialog(getContext());
                vipDialog.show();
            } else {
                //进入详情
                ActivityRouter.openPostPage(getContext(), 21, post.getRaw_id());
            }

        } else if (id == removeFromWishListLayout.getId()) {//从许愿单中移除
            onItemClick(view, 79);

        } else if (id == moreButtonView.getId()) {//更多
            showMoreMenu();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The null check guards against detaching before initAttrs has created the controller.
        if (null != blogPresenter)
            blogPresenter.onPause();
    }

    @Override
    public void setSgkOnClickListener(SgkItemClickListener<Publish> listener) {
        // Passes the listener to the base class's click event handling.
        super.setOnClickEvent(listener);
    }

    @Override
    public void onSucceed(Bundle bundle) {

    }

    @Override
    public void onPrompt(int errorCode) {
        // The message is resolved first; the four listed codes also update the stored post, and
        // every code ends with a toast.
        String msg = RespStatusHandler.getMessage(getContext(), errorCode, TAG);
        switch (errorCode) {
            case 32:
                // Code 32 marks the post as shared and shows the reprint line, while 1000175
                // reverses both.
                post.setIs_shared_by(true);
                showReprintBy(true);
                showToast(msg);
                break;
            case 1000175:
                post.setIs_shared_by(false);
                showReprintBy(false);
                showToast(msg);
                break;
            case 33:
                post.setIs_favoured_by(true);
                // Codes 33 and 1000178 move the count by one, for example 5 to 6 and back to 5,
                // and then redraw the icon and counts.
                post.setFavoured_by_number(post.getFavoured_by_number() + 1);
                updateCounts(post);
                showToast(msg);
                break;
            case 1000178:
                post.setIs_favoured_by(false);
                post.setFavoured_by_number(post.getFavoured_by_number() - 1);
                updateCounts(post);
                showToast(msg);
                break;

            default:
                showToast(msg);
                break;
        }
    }

    @Override
    public void onShowToast(String msg) {

    }

    @Override
    public void onHandleData(int requestType, Object data) {

    }

    public BlogView setRemoveFromWishListVisible(boolean visible) {
        if (visible)
            removeFromWishListLayout.setVisibility(VISIBLE);
        else
            removeFromWishListLayout.setVisibility(GONE);
        // Returns this view so calls can be chained.
        return this;
    }

    public void setTutorialTagVisible(boolean visible) {
        tutorialTagView.setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public void setData(final Publish post) {
        // A null post is ignored, so the card keeps whatever it showed before.
        if (null == post) return;
        // The base class handles the badge and reprint line before this view binds its own fields.
        super.setData(post);

        this.post = post;
        // The cover URL is built from the photo key and the session token; with no key the cover
        // is hidden.
        if (StringUtils.isNotBlank(post.getCover_photo())) {
            coverView.setVisibility(VISIBLE);
            //加载封面
            GlideUtils.loadCenterCrop(getContext(),
                    ImageApi.getPhotoUrlForKey(post.getCover_photo(), SessionManager.getUserToken(getContext())),
                    coverView);
        } else {
            coverView.setVisibility(GONE);
        }

        // The video tag shows when either a positive video value or a non-empty video list is
        // present.
        videoTagView.setVisibility(post.getVideo() > 0 || CollectionUtils.isNotEmptyList(post.getVideos()) ? VISIBLE : GONE); //展示或隐藏视频tag

        //加载用户头像
        if (post.getAvatar() > 0) {
            GlideUtils.loadCenterCropBitmap(getContext(),
                    ImageApi.getAvatarUrl(String.valueOf(post.getCreator_id()), post.getAvatar()),
                    avatarView);
        }

        //标题
        titleView.setText(StringUtils.nullToEmpty(post.getTitle()));

        //用户名
        userNameView.setText(StringUtils.nullToEmpty(post.getCreator_name()));

        //描述(html格式)
        if (null != descSubscription) {
            descSubscription.unsubscribe();
        }
        // Html.fromHtml runs on an IO thread and the result is set on the main thread; a null text
        // parses as an empty string.
        descSubscription = Observable.create(new Observable.OnSubscribe<Spanned>() {
            @Override
            public void call(Subscriber<? super Spanned> subscriber) {
                subscriber.onNext(Html.fromHtml(StringUtils.nullToEmpty(post.getText())));
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Spanned>() {
                    @Override
                    public void call(Spanned s) {
                        descView.setText(s);
                    }
                });

        //发布时间
        if (post.getTimestamp() >= 0) {
            String formatDate = DateUtils.formatTimestamp(String.valueOf(post.getTimestamp()), "MM-dd HH:mm");
            timeView.setText(formatDate);
        }

        //更新点赞，评论数量
        updateCounts(post);
    }

}
