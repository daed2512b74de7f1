/*
 * Renders one tutorial post in a list and turns taps on it into navigation or requests to a
 * PersonalController. setData stores the Publish, fills the views and refreshes the counters, and
 * every click handler then reads that stored Publish. Favouriting and reprinting require a
 * logged-in user and are sent through the presenter. The result comes back as a status code in
 * onPrompt, which updates the same Publish and redraws the affected views. The presenter is
 * resumed when the view is attached to a window and paused when it is detached.
 */
package com.alletra.kiinii.publish.view.post;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.api.ImageApi;
import com.alletra.kiinii.view.callback.DataView;
import com.alletra.kiinii.common.model.Publish;
import com.alletra.kiinii.common.model.User;
import com.alletra.kiinii.common.util.ActivityRouter;
import com.alletra.kiinii.common.util.CollectionUtils;
import com.alletra.kiinii.common.util.DateUtils;
import com.alletra.kiinii.common.util.DialogUtils;
import com.alletra.kiinii.common.util.RespStatusHandler;
import com.alletra.kiinii.common.util.SessionManager;
import com.alletra.kiinii.common.util.StringUtils;
import com.alletra.kiinii.common.view.imageview.RoundImageView;
import com.alletra.kiinii.h.commodity.PersonalController;
import com.alletra.kiinii.h.feedback.PostDisplayContract;
import com.alletra.kiinii.personal.dialog.VipDialog;
import com.alletra.kiinii.personal.view.StarView;
import com.alletra.kiinii.tutorial.view.TutorialHotTagView;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

/**
 * ClassName：TutorialView
 *
 * 用途：种草 item view
 */
public class TutorialView extends BasePost implements View.OnClickListener, DataView<Publish>, PostDisplayContract {

    /**
     * Built in initAttrs with the application context and this view, which implements the DataView
     * and PostDisplayContract callbacks it reports back through.
     */
    private PersonalController presenter;
    // 封面图
    private ImageView coverImage;
    // 是否是视频的标注
    private ImageView videoTagImage;
    // 标题
    private TextView titleText;
    // 正文
    private TextView descText;
    // 用户名
    private TextView userNameText;
    // 发布时间
    private TextView timeText;
    // 评论数
    private TextView commentCountText;
    // 收藏数
    private TextView favouriteCountText;
    // 用户头像
    private RoundImageView avatarImage;
    // 教程耗时
    private TextView spentTimeText;
    // 难度
    private StarView difficultyStar;
    // 转载图标
    private ImageView reprintImage;
    // 心愿单图标
    private ImageView wishListImage;
    // 收藏图标
    private ImageView favouriteImage;
    // 吐槽图标
    private ImageView commentImage;
    // 心愿单点赞数
    private TextView wishListCountText;
    // 转载字样
    private TextView reprintText;
    // 教程的基础信息
    private RelativeLayout infoLayout;
    // 从心愿单里移除
    private LinearLayout removeFromWishListLayout;
    // 点击登录提示
    private AlertDialog loginDialog;
    // 根布局
    private View rootContainer;

    /**
     * Kept in a field so the dialog's own confirm and cancel listeners can dismiss it.
     */
    private MaterialDialog deleteDialog;

    /**
     * Set by setData and read by every click handler; onPrompt changes its share and favourite
     * state in place.
     */
    private Publish publish;
    // 热门标签
    private TutorialHotTagView hotTagView;

    public TutorialView(Context context) {
        super(context);
    }

    /**
     * Inflates the item layout, creates the presenter and looks up the views. This must run before
     * setData, onClick or the attach and detach callbacks, since they all use these fields.
     */
    @Override
    public void initAttrs(Context context, AttributeSet attrs, int defStyle) {
        inflateLayout(R.layout.item_common_publish_tutorial);
        presenter = new PersonalController(getContext().getApplicationContext(), this);
        coverImage = (ImageView) findView(R.id.img_cover);
        videoTagImage = (ImageView) findView(R.id.video_tag);
        titleText = (TextView) findView(R.id.tv_publish_title);
        descText = (TextView) findView(R.id.tv_publish_desc);
        userNameText = (TextView) findView(R.id.tv_user_name);
        timeText = (TextView) findView(R.id.tv_publish_time);
        avatarImage = (RoundImageView) findView(R.id.img_user_avatar);
        spentTimeText = (TextView) findView(R.id.tv_tutorial_spent_time);
        difficultyStar = (StarView) findView(R.id.view_star);
        hotTagView = (TutorialHotTagView) findView(R.id.view_tutorial_tag);
        // The hot tag stays hidden until a caller turns it on with setHotTagVisible.
        hotTagView.setVisibility(GONE);
        commentCountText = (TextView) findView(R.id.tv_comment_count);
        favouriteCountText = (TextView) findView(R.id.tv_favourite_count);
        wishListCountText = (TextView) findView(R.id.tv_wishList_count);
        reprintText = (TextView) findView(R.id.tv_reprint);
        TextView reprintByText = (TextView) findView(R.id.tv_reprint_by);
        removeFromWishListLayout = (LinearLayout) findView(R.id.ll_remove_post_from_wishlist);
        reprintImage = (ImageView) findView(R.id.img_reprint);
        wishListImage = (ImageView) findView(R.id.img_wishList);
        commentImage = (ImageView) findView(R.id.img_comment);
        favouriteImage = (ImageView) findView(R.id.img_favourite);
        rootContainer = findView(R.id.root_container);
        infoLayout = (RelativeLayout) findView(R.id.rl_tutorial_info);

        initLoginDialog();
        bindClickListeners();
    }

    /**
     * Every view is routed to the one onClick, which dispatches on view id. Each icon and the
     * count text next to it share an id case, so both trigger the same action.
     */
    private void bindClickListeners() {
        titleText.setOnClickListener(this);
        infoLayout.setOnClickListener(this);
        avatarImage.setOnClickListener(this);
        userNameText.setOnClickListener(this);
        favouriteImage.setOnClickListener(this);
        favouriteCountText.setOnClickListener(this);
        commentImage.setOnClickListener(this);
        commentCountText.setOnClickListener(this);
        wishListImage.setOnClickListener(this);
        wishListCountText.setOnClickListener(this);
        reprintImage.setOnClickListener(this);
        reprintText.setOnClickListener(this);
        removeFromWishListLayout.setOnClickListener(this);
        rootContainer.setOnClickListener(this);
        findView(R.id.more_btn).setOnClickListener(this);
    }

    /**
     * 未登陆显示登陆提示框
     */
    private void initLoginDialog() {
        // The dialog is built once, whether or not anybody is logged in at inflation time, so the
        // login checks in onClick can show it whenever the user is logged out.
        if (loginDialog == null) {
            // The first listener opens the login page before dismissing, and the second only
            // dismisses.
            loginDialog = DialogUtils.createLoginPromptDialog(getContext(), new OnClickListener() {
                @Override
                public void onClick(View v) {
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
     * Relies on presenter already having been created in initAttrs.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        presenter.onResume();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (presenter != null) {
            presenter.onPause();
        }
    }


    /**
     * Every tap is ignored until setData has stored a Publish.
     */
    @Override
    public void onClick(View view) {
        if (publish == null) {
            return;
        }

        switch (view.getId()) {
            case R.id.root_container:
            case R.id.rl_tutorial_info:
            case R.id.tv_publish_title:
                // open the tutorial detail page
                playTutorial();
                break;
            case R.id.img_user_avatar:
            case R.id.tv_user_name:
                ActivityRouter.openPersonalPageWithData(getContext(), String.valueOf(publish.getCreator_id()));
                break;
            case R.id.tv_favourite_count:
            case R.id.img_favourite:
                // favourite
                if (!SessionManager.isLoggedIn()) {
                    if (loginDialog != null) {
                        loginDialog.show();
                    }
                    return;
                }
                // The action is chosen from the stored flag, which changes only when onPrompt
                // receives the matching code. A tap made before that code arrives sends the same
                // action again.
                if (!publish.is_favoured_by()) {
                    presenter.favourite(SessionManager.getUserToken(getContext()), "favour", publish.getType(), publish.getRaw_id());
                } else {
                    presenter.favourite(SessionManager.getUserToken(getContext()), "unfavour", publish.getType(), publish.getRaw_id());
                }
                break;
            case R.id.img_wishList:
                // add post into list
            case R.id.tv_wishList_count:
                // The img_wishList case has no break and falls through here, so the image and the
                // count share the login check and the page opening.
                if (!SessionManager.isLoggedIn()) {
                    if (loginDialog != null) {
                        loginDialog.show();
                    }
                    return;
                }
                if (publish != null) {
                    ActivityRouter.openPersonalPageWithDesc(getContext(),
                            publish.getType(), publish.getRaw_id(), publish.getDescription(), publish.getCover_photo());
                }
                break;
            case R.id.ll_remove_post_from_wishlist:
                // Hands the tap to the inherited onItemClick with a fixed code and does nothing
                // else here.
                onItemClick(view, 79);
                break;
            case R.id.tv_reprint:
            case R.id.img_reprint:
                // reprint
                if (!SessionManager.isLoggedIn()) {
                    if (loginDialog != null) {
                        loginDialog.show();
                    }
                    return;
                }
                // Toggles the same way as favouriting: "share" when the post is not yet shared by
                // the user, "unshare" otherwise, with the flag updated later in onPrompt.
                if (!publish.is_shared_by()) {
                    presenter.reprintPost(SessionManager.getUserToken(getContext()), "share",
                            publish.getType(), publish.getRaw_id());
                } else {
                    presenter.reprintPost(SessionManager.getUserToken(getContext()), "unshare",
                            publish.getType(), publish.getRaw_id());
                }
                break;
            // Opening comments needs no login check, unlike the favourite, wish list and reprint
            // actions.
            case R.id.img_comment:
            case R.id.tv_comment_count:
                // input comment
                ActivityRouter.openCommentPage(getContext(), publish.getTitle(), publish.getFavoured_by_number(),
                        publish.getType(), publish.getRaw_id());
                break;
            case R.id.more_btn:
                showMoreMenu();
                break;
        }

    }

    /**
     * Non-VIP users may still open their own tutorials. The creator id is turned into a string so
     * it can be compared with the stored user id, and anyone else without VIP gets the VIP dialog
     * instead.
     */
    private void playTutorial() {
        if (!SessionManager.isVip() &&
                !TextUtils.equals(String.valueOf(publish.getCreator_id()), SessionManager.getUserId(getContext()))) {
            new VipDialog(getContext()).show();
        } else {
            // The page code passed depends only on whether the post is a video tutorial.
            ActivityRouter.openPostPage(getContext(),
                    publish.isVideoTutorial() ? 98 : 18, publish.getRaw_id());
        }
    }

    /**
     * Builds the menu entries from ownership and post age, then hands them with the post's id,
     * title and cover to the shared item-menu dialog.
     */
    private void showMoreMenu() {
        List<String> itemList = new ArrayList<>();
        User user = SessionManager.getCurrentUser();
        if (user != null) {
            if (TextUtils.equals(user.getId(), Integer.toString(publish.getCreator_id()))) {
                // Owner entries depend on the age in days. For example, 2 days gives edit and
                // delete, 10 days gives edit only, and 100 days gives neither, leaving just share
                // and copy link.
                int days = DateUtils.daysSince(publish.getCreated_at());
                if (days <= 90) {
                    itemList.add(DialogUtils.editLabel);
                    if (days <= 3) {
                        itemList.add(DialogUtils.deleteLabel);
                    }
                }
            } else {
                // Other users' posts, and every post when nobody is logged in, get the tip-off
                // entry instead of edit or delete.
                itemList.add(DialogUtils.tipOffLabel);
            }
        } else {
            itemList.add(DialogUtils.tipOffLabel);
        }
        // Share and copy link are always added last, after any owner or tip-off entries.
        itemList.add(DialogUtils.shareLabel);
        itemList.add(DialogUtils.copyLinkLabel);
        String[] items = itemList.toArray(new String[itemList.size()]);
        DialogUtils.createItemMenuDialog(getContext(), items,
                publish.getRaw_id(), "tutorial",
                publish.getTitle(), publish.getCover_photo(), new DialogUtils.EditDeleteListener() {
                    @Override
                    public void onEdit() {
                        // The edit page code is picked by the video flag, in the same way
                        // playTutorial picks the post page.
                        ActivityRouter.startEditPublishByType(getContext(), publish,
                                publish.isVideoTutorial() ? 114 : 72);
                    }

                    @Override
                    public void onDelete() {
                        // Delete asks for confirmation first. Only the confirm button sends
                        // deleteItem, and both buttons close the dialog.
                        deleteDialog = DialogUtils.createTwoButtonDialog(getContext(),
                                getContext().getString(R.string.buy_inquiry_confirm_to_delete),
                                "", getContext().getString(R.string.common_btn_confirm),
                                getContext().getString(R.string.common_btn_cancel), new OnClickListener() {
                                    //删除
                                    @Override
                                    public void onClick(View view) {
                                        if (publish != null) {
                                            presenter.deleteItem(publish.getType(), publish.getRaw_id());
                                        }
                                        deleteDialog.dismiss();
                                    }
                                }, new OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        deleteDialog.dismiss();

                                    }
                                });
                        deleteDialog.show();
                    }
                }).show();
    }

    @Override
    public void onSucceed(Bundle bundle) {

    }

    @Override
    public void onHandleData(int tag, Object data) {

    }

    /**
     * The message is looked up before the switch, so every code shows a toast, including codes not
     * listed. The listed codes also update the stored Publish before the toast.
     */
    @Override
    public void onPrompt(int code) {
        String message = RespStatusHandler.getMessage(getContext(), code, "TutorialView");
        switch (code) {
            // reprinted
            case 32:
                // The model is updated first so that later taps on reprint choose "unshare".
                publish.setIs_shared_by(true);
                showReprintBy(true);
                showToast(message);
                break;
            // reprint cancelled
            case 1000175:
                publish.setIs_shared_by(false);
                showReprintBy(false);
                showToast(message);
                break;
            // favoured
            case 33:
                publish.setIs_favoured_by(true);
                // A count of 5 becomes 6, and updateCounts then shows "6" with the highlighted
                // icon.
                publish.setFavoured_by_number(publish.getFavoured_by_number() + 1);
                updateCounts(publish);
                showToast(message);
                break;
            // favour cancelled
            case 1000178:
                publish.setIs_favoured_by(false);
                // The count drops by one and the plain icon is shown. If the count reaches a
                // negative value, updateCounts leaves the old text in place.
                publish.setFavoured_by_number(publish.getFavoured_by_number() - 1);
                updateCounts(publish);
                showToast(message);
                break;
            default:
                showToast(message);
                break;
        }
    }

    @Override
    public void onShowToast(String message) {

    }

    /**
     * Forwards the listener to the base class's setOnClickEvent.
     */
    @Override
    public void setSgkOnClickListener(SgkItemClickListener<Publish> l) {
        super.setOnClickEvent(l);
    }

    /**
     * Returns this so that callers can chain it.
     */
    public TutorialView setRemoveFromWishListVisible(boolean visible) {
        if (visible) {
            removeFromWishListLayout.setVisibility(VISIBLE);
        } else {
            removeFromWishListLayout.setVisibility(GONE);
        }
        return this;
    }

    /**
     * 是否显示热门标签
     *
     * @param visible
     */
    public void setHotTagVisible(boolean visible) {
        hotTagView.setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public void setData(Publish data) {
        // A null value leaves the stored Publish and the views unchanged.
        if (data == null) {
            return;
        }
        super.setData(data);
        this.publish = data;
        // 填充数据
        if (!TextUtils.isEmpty(data.getCover_photo())) {
            // Values starting with "http" are loaded as given. Anything else is treated as a key
            // and turned into a URL with ImageApi and the user token. With an empty value nothing
            // loads, and the previous image stays.
            Glide.with(getContext())
                    .load(data.getCover_photo().startsWith("http") ? data.getCover_photo() :
                            ImageApi.getPhotoUrlForKey(data.getCover_photo(),
                                    SessionManager.getUserToken(getContext()))).into(coverImage);
        }
        // The video mark shows when either the single video field is positive or the video list
        // has entries.
        videoTagImage.setVisibility(data.getVideo() > 0 || CollectionUtils.isNotEmptyList(data.getVideos()) ? VISIBLE : GONE);
        // No avatar is loaded when the avatar value is zero or less, so the view keeps whatever it
        // showed before.
        if (data.getAvatar() > 0) {
            Glide.with(getContext())
                    .load(StringUtils.nullToEmpty(ImageApi.getAvatarUrl(data.getCreator_id() + "", data.getAvatar())))
                    .asBitmap().into(avatarImage);
        }
        // Negative difficulty values are skipped and the stars keep their previous state.
        if (data.getProduce_difficulty() >= 0) {
            difficultyStar.setData(data.getProduce_difficulty());
        }

        // The array is indexed 0 to 2 below, so it needs at least three unit labels, in hour, day
        // and week order.
        String[] units = getContext().getResources().getStringArray(R.array.
                personal_publish_tutorial_unit_time);
        if (!TextUtils.isEmpty(data.getProduce_spent())) {
            // Produce_spent must be plain decimal text, because Integer.parseInt throws
            // NumberFormatException otherwise.
            int spent = Integer.parseInt(data.getProduce_spent());
            String time = null;
            // Hours are shown as whole units picked by size, with integer division dropping
            // remainders. For example, 5 gives "5"+units[0], 30 gives 30/24=1 with units[1], and
            // 200 gives 200/168=1 with units[2].
            if (spent < 24) {
                time = String.format(getContext().getString(R.string.personal_publish_tutorial_use_time),
                        spent + units[0]);
            } else if (spent >= 24 && spent < 168) {
                time = String.format(getContext().getString(R.string.personal_publish_tutorial_use_time),
                        (spent / 24) + units[1]);
            } else if (spent >= 168) {
                time = String.format(getContext().getString(R.string.personal_publish_tutorial_use_time),
                        (spent / 168) + units[2]);
            }
            spentTimeText.setText(StringUtils.nullToEmpty(time));
        }

        userNameText.setText(StringUtils.nullToEmpty(data.getCreator_name()));
        titleText.setText(StringUtils.nullToEmpty(data.getTitle()));
        descText.setText(StringUtils.nullToEmpty(data.getText()));
        // The timestamp is passed as text and formatted as month-day hour:minute. Negative values
        // leave the previous time text.
        if (data.getTimestamp() >= 0) {
            String time = DateUtils.formatTimestamp(data.getTimestamp() + "", "MM-dd HH:mm");
            timeText.setText(time);
        }

        // This reuses the same counter refresh that onPrompt calls after a favourite change.
        updateCounts(data);
    }

    /**
     * Shared by setData and onPrompt. A negative count leaves the existing text, and the favourite
     * icon always follows is_favoured_by.
     */
    private void updateCounts(Publish data) {
        if (data.getComments_number() >= 0) {
            commentCountText.setText(data.getComments_number() + "");
        }
        if (data.getFavoured_by_number() >= 0) {
            favouriteCountText.setText(data.getFavoured_by_number() + "");
        }

        if (data.is_favoured_by()) {
            favouriteImage.setImageResource(R.mipmap.ic_favourite_light);
        } else {
            favouriteImage.setImageResource(R.mipmap.ic_favourite);
        }
    }
}
