/*
 * Renders one wish-list publish as a list row and turns taps on it into navigation, dialogs or
 * requests to a PersonalController. setData stores the Publish and fills in the covers, author,
 * text, time, status tag, reprint line and counters. onClick reads that stored Publish, so taps
 * before any data arrives do nothing. Favourite and reprint taps only send a request; the
 * controller answers through onPrompt with a code, and onPrompt then edits the same Publish in
 * place and refreshes the counters or reprint line. The controller is resumed on attach and paused
 * on detach.
 */
package com.alletra.kiinii.publish.view.post;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.base.view.BRelativeLayout;
import com.alletra.kiinii.publish.badge.PublishBadgeBinder;
import com.alletra.kiinii.common.model.Publish;
import com.alletra.kiinii.common.model.User;
import com.alletra.kiinii.common.util.ActivityRouter;
import com.alletra.kiinii.common.util.CollectionUtils;
import com.alletra.kiinii.common.util.DateUtils;
import com.alletra.kiinii.common.util.DialogUtils;
import com.alletra.kiinii.common.util.GlideUtils;
import com.alletra.kiinii.common.util.LogUtils;
import com.alletra.kiinii.common.util.RespStatusHandler;
import com.alletra.kiinii.common.util.SessionManager;
import com.alletra.kiinii.common.util.StringUtils;
import com.alletra.kiinii.common.view.dialog.WishListDialog;
import com.alletra.kiinii.common.view.imageview.RoundImageView;
import com.alletra.kiinii.api.ImageApi;
import com.alletra.kiinii.view.callback.DataView;
import com.alletra.kiinii.h.commodity.PersonalController;
import com.alletra.kiinii.h.feedback.PostDisplayContract;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

/**
 * 用于展示心愿单条目的视图
 */
public class WishListView extends BRelativeLayout implements View.OnClickListener, DataView<Publish>,PostDisplayContract {

    /**
     * Created in initAttrs with the application context and this view as its callback target;
     * results of its requests come back through onPrompt.
     */
    private PersonalController presenter;
    /**
     * Rebuilt each time delete is chosen from the more menu; its button handlers dismiss whichever
     * instance the field holds at that moment.
     */
    private MaterialDialog deleteDialog;

    /**
     * The item last passed to setData; null until then, and onPrompt changes its flags and counts
     * in place.
     */
    private Publish publish;

    private TextView titleView,descView,userNameView,timeView
            ,commentCountView,coverCountSmallView,coverCountBigView,extraTagView,favouriteCountView,wishListCountView,reprintView,reprintByView;
    private ImageView coverImageView1,coverImageView2,coverImageView3,coverImageView4,wishListImageView,commentImageView, favouriteImageView,reprintImageView;
    private RoundImageView avatarView;

    /**
     * Built once in initAttrs and reused by every logged-out tap on favourite, reprint or
     * wish-list controls.
     */
    private AlertDialog loginDialog;
    private RelativeLayout coverCountSmallLayout;
    private LinearLayout innerImageLayout;
    private RelativeLayout wishListInfoLayout;
    /**
     * Created lazily on the first logged-in wish-list tap and reused afterwards; the current
     * publish is set on it before each show.
     */
    private WishListDialog wishListDialog;

    public WishListView(Context context) {
        super(context);
    }

    /**
     * Views must be looked up before the wish-list controls are hidden and the listeners are
     * bound, because both steps dereference these fields.
     */
    @Override
    public void initAttrs(Context context, AttributeSet attrs, int defStyleAttr) {
        inflateLayout(R.layout.item_common_publish_wishlist);
        presenter = new PersonalController(this.getContext().getApplicationContext(),this);
        titleView = (TextView) findView(R.id.tv_publish_title);
        descView = (TextView) findView(R.id.tv_publish_desc);
        userNameView = (TextView) findView(R.id.tv_user_name);
        timeView = (TextView) findView(R.id.tv_publish_time);
        extraTagView = (TextView) findView(R.id.tv_extra_tag_info);
        avatarView = (RoundImageView) findView(R.id.img_user_avatar);
        coverImageView1 = (ImageView) findView(R.id.img_cover1);
        coverImageView2 = (ImageView) findView(R.id.img_cover2);
        coverImageView3 = (ImageView) findView(R.id.img_cover3);
        coverImageView4 = (ImageView) findView(R.id.img_cover4);
        coverCountSmallView = (TextView) findView(R.id.tv_cover_count_small);
        coverCountBigView = (TextView) findView(R.id.tv_cover_count_big);
        coverCountSmallLayout = (RelativeLayout) findView(R.id.rl_cover_count_small);
        innerImageLayout = (LinearLayout) findView(R.id.ll_inner_imageview);
        commentCountView = (TextView) findView(R.id.tv_comment_count);
        favouriteCountView = (TextView) findView(R.id.tv_favourite_count);
        wishListCountView = (TextView) findView(R.id.tv_wishList_count);
        reprintView = (TextView) findView(R.id.tv_reprint);
        reprintByView = (TextView) findView(R.id.tv_reprint_by);
        reprintImageView = (ImageView) findView(R.id.img_reprint);
        wishListImageView = (ImageView) findView(R.id.img_wishList);
        commentImageView = (ImageView) findView(R.id.img_comment);
        favouriteImageView = (ImageView) findView(R.id.img_favourite);
        wishListInfoLayout = (RelativeLayout) findView(R.id.rl_wishlist_info);
        //隐藏心愿单按钮和计数
        wishListImageView.setVisibility(View.GONE);
        wishListCountView.setVisibility(View.GONE);

        // This only builds the login dialog; it does not show it.
        // Clicks that need a login show it later.
        initLoginDialog();
        bindClickListeners();
    }


    /**
     * Paired with onPause in onDetachedFromWindow, so the controller is active only while this row
     * is attached; a recycled row may go through this pair many times.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        presenter.onResume();
    }

    /**
     * Every tappable child is routed to this view's onClick, which tells them apart by id; each
     * icon and its count share one case there.
     */
    private void bindClickListeners() {
        titleView.setOnClickListener(this);
        wishListInfoLayout.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        userNameView.setOnClickListener(this);
        favouriteImageView.setOnClickListener(this);
        favouriteCountView.setOnClickListener(this);
        commentImageView.setOnClickListener(this);
        commentCountView.setOnClickListener(this);
        wishListImageView.setOnClickListener(this);
        wishListCountView.setOnClickListener(this);
        reprintImageView.setOnClickListener(this);
        reprintView.setOnClickListener(this);
        findView(R.id.more_btn).setOnClickListener(this);
    }

    /**
     * The null check makes repeat calls no-ops; the confirm button opens login before dismissing,
     * the other button only dismisses.
     */
    @SuppressWarnings("deprecation")
    private void initLoginDialog() {
        if (loginDialog == null) {
            loginDialog = DialogUtils.createLoginPromptDialog(getContext(), new OnClickListener() {
                @Override
                public void onClick(View v) {
                    //跳转到登录界面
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

    @Override
    public void onClick(View v) {
        // Without data there is no raw id or type to act on, so every tap is ignored until setData
        // has run.
        if (publish == null) return;
        switch (v.getId()) {
            case R.id.img_comment:
            case R.id.tv_comment_count:
                ActivityRouter.openCommentPage(getContext(), publish.getTitle(), publish.getFavoured_by_number(), publish.getType(), publish.getRaw_id());
                break;
            case R.id.img_wishList:
            case R.id.tv_wishList_count:
                // The login dialog is built when the view is initialised, so a logged-out click
                // prompts for login.
                if (!SessionManager.isLoggedIn()) {
                    if(loginDialog!=null){
                        loginDialog.show();
                    }
                    return;
                }
                // The dialog is created on the first tap and kept; setData is called each time so
                // it always shows the current publish.
                if(wishListDialog == null){
                    wishListDialog = (WishListDialog) DialogUtils.createWishListDialog(getContext());
                }
                wishListDialog.setData(publish);

                wishListDialog.show();
                break;
            case R.id.img_reprint:
            case R.id.tv_reprint:
                if (!SessionManager.isLoggedIn()) {
                    if(loginDialog!=null){
                        loginDialog.show();
                    }
                    return;
                }
                // The action string follows the current shared flag, but the flag itself is not
                // changed here; it only flips when onPrompt receives the matching code.
                if (publish.is_shared_by()) {
                    presenter.reprintPost(SessionManager.getUserToken(getContext()),"unshare",publish.getType(),publish.getRaw_id());
                }else{
                    presenter.reprintPost(SessionManager.getUserToken(getContext()),"share",publish.getType(),publish.getRaw_id());
                }
                break;
            case R.id.img_favourite:
            case R.id.tv_favourite_count:

                if (!SessionManager.isLoggedIn()) {
                    if(loginDialog!=null){
                        loginDialog.show();
                    }
                    return;
                }

                // Same pattern as reprint: "favour" when not yet favoured, otherwise "unfavour",
                // with the local state updated later in onPrompt.
                if (!publish.is_favoured_by()) {
                    presenter.favourite(SessionManager.getUserToken(getContext()),"favour",publish.getType(),publish.getRaw_id());
                } else {
                    presenter.favourite(SessionManager.getUserToken(getContext()),"unfavour",publish.getType(),publish.getRaw_id());
                }

                break;
            case R.id.img_user_avatar:
            case R.id.tv_user_name:
                ActivityRouter.openPersonalPageWithData(getContext(), String.valueOf(publish.getCreator_id()));
                break;
            case R.id.rl_wishlist_info:
            case R.id.tv_publish_title:
                // The post page is opened with the fixed value 25 and the raw id; onEdit in the
                // more menu makes the same call.
                ActivityRouter.openPostPage(getContext(), 25, this.publish.getRaw_id());
                break;
            case R.id.more_btn:
                showMoreMenu();
                break;
            default:
                break;
        }
    }

    /**
     * Besides pausing the controller, an open wish-list dialog is dismissed so it does not outlive
     * the detached row.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        presenter.onPause();
        if (wishListDialog != null) {
            wishListDialog.dismiss();
        }
    }

    /**
     * The message is looked up before the switch, so every code, listed or not, ends with that
     * text shown as a toast. Example: favoured count 7 and code 33 gives is_favoured true, count
     * 8, lit heart and "8"; code 1000178 then takes it back to 7.
     */
    @Override
    public void onPrompt(int code) {
        String promptStr = RespStatusHandler.getMessage(getContext(), code, "WishListView");
        switch (code) {
            case 33:
                publish.setIs_favoured_by(true);
                publish.setFavoured_by_number(this.publish.getFavoured_by_number() + 1);
                updateCounts(publish);
                showToast(promptStr);
                break;
            case 32:
                // Codes 32 and 1000175 set the shared flag to true and false and show or hide the
                // reprint line to match.
                publish.setIs_shared_by(true);
                updateReprintBy(true);
                showToast(promptStr);
                break;
            case 1000175:
                publish.setIs_shared_by(false);
                updateReprintBy(false);
                showToast(promptStr);
                break;
            case 1000178:
                publish.setIs_favoured_by(false);
                publish.setFavoured_by_number(this.publish.getFavoured_by_number() - 1);
                updateCounts(publish);
                showToast(promptStr);
                break;
            default:
                showToast(promptStr);
                break;
        }
    }

    /**
     * This callback and the next two are required by the interfaces but do nothing in this view;
     * onShowToast ignores its message.
     */
    @Override
    public void onSucceed(Bundle bundle) {

    }

    @Override
    public void onShowToast(String message) {

    }

    @Override
    public void onHandleData(int requestCode, Object obj) {

    }

    /**
     * The row-level item click listener is handed to the base class rather than stored here.
     */
    @Override
    public void setSgkOnClickListener(SgkItemClickListener<Publish> sgkItemClickListener) {
        super.setOnClickEvent(sgkItemClickListener);
    }

    /**
     * A null argument is logged and ignored, leaving the previous publish and all views unchanged.
     */
    @Override
    public void setData(Publish data) {
        if(data==null){
            LogUtils.error("WishListView","publish object is null");
            return;
        }
        this.publish = data;
        List<String> urlList = publish.getPhotos();
        // Layout is chosen by photo count: four or more fills all four covers and the big count
        // label; one to three shows only photo 0 in cover 1 with the small count label, so with 2
        // photos photo 1 is not shown. Each URL is built with the session token.
        if (CollectionUtils.isSizeAtLeast(urlList, 4)) {
            coverImageView4.setVisibility(View.VISIBLE);
            GlideUtils.loadCenterCrop(getContext(), ImageApi.getPhotoUrlForKey(urlList.get(0),SessionManager.getUserToken(getContext())), coverImageView1);
            GlideUtils.loadCenterCrop(getContext(), ImageApi.getPhotoUrlForKey(urlList.get(1),SessionManager.getUserToken(getContext())), coverImageView2);
            GlideUtils.loadCenterCrop(getContext(), ImageApi.getPhotoUrlForKey(urlList.get(2),SessionManager.getUserToken(getContext())), coverImageView3);
            GlideUtils.loadCenterCrop(getContext(), ImageApi.getPhotoUrlForKey(urlList.get(3),SessionManager.getUserToken(getContext())), coverImageView4);
            innerImageLayout.setVisibility(View.VISIBLE);
            coverCountSmallLayout.setVisibility(View.GONE);
            coverCountBigView.setText(String.format(getResources().getString(R.string.label_count_project), publish.getItem_count()));
        } else if (CollectionUtils.isSizeAtLeast(urlList, 1)) {
            coverImageView4.setVisibility(View.GONE);
            GlideUtils.loadCenterCrop(getContext(), ImageApi.getPhotoUrlForKey(urlList.get(0),SessionManager.getUserToken(getContext())), coverImageView1);
            innerImageLayout.setVisibility(View.GONE);
            coverCountSmallLayout.setVisibility(View.VISIBLE);
            coverCountSmallView.setText(String.format(getResources().getString(R.string.label_count_project),publish.getItem_count()));
        } else {
            //直接隐藏imageview
            coverImageView1.setImageDrawable(new ColorDrawable(getResources().getColor(R.color.common_gray)));
            // Cover 1 has just been given a gray placeholder, replacing any image left from
            // earlier data; the small count text is still filled in.
            coverImageView4.setVisibility(View.GONE);
            coverCountSmallLayout.setVisibility(View.GONE);
            innerImageLayout.setVisibility(View.GONE);
            coverCountSmallView.setText(String.format(getResources().getString(R.string.label_count_project), publish.getItem_count()));
        }
        // When the avatar value is zero or less no load is started, so the avatar view keeps
        // whatever image it already held.
        if (publish.getAvatar() > 0) {
            GlideUtils.loadCenterCropBitmap(getContext(), ImageApi.getAvatarUrl(String.valueOf(publish.getCreator_id()), publish.getAvatar()), avatarView);
        }

        userNameView.setText(StringUtils.nullToEmpty(publish.getCreator_name()));
        titleView.setText(StringUtils.nullToEmpty(publish.getTitle()));
        descView.setText(StringUtils.nullToEmpty(publish.getText()));

        // A negative timestamp skips the time text, leaving the previous text in place.
        if(publish.getTimestamp()>=0) {
            String timeStr = DateUtils.formatTimestampSafe(String.valueOf(publish.getTimestamp()));
            timeView.setText(StringUtils.nullToEmpty(timeStr));
        }

        // The tag is hidden first and only shown again below, for the creator or by
        // PublishBadgeBinder.
        extraTagView.setVisibility(GONE);
        // With a current user id above zero, the creator sees a wish-list icon plus the synced_at
        // time, others get the status badge, and the reprint line is hidden in both cases;
        // otherwise the reprint line follows the shared flag.
        if (publish.getCurrentUserId() > 0) {

            if (publish.getCurrentUserId() == publish.getCreator_id()) {
                extraTagView.setVisibility(VISIBLE);
                Drawable drawable = extraTagView.getResources().getDrawable(R.mipmap.ic_post_bottom_wishlist);
                // setCompoundDrawables draws the drawable with its own bounds, so they are set to
                // its minimum size first; without them the icon would have no size.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                extraTagView.setCompoundDrawables(drawable, null, null, null);
                extraTagView.setText(String.format(getResources().getString(R.string.format_time_update_to_do_list),  DateUtils.formatSecondsDateTime(publish.getSynced_at())));
            }else {
                PublishBadgeBinder.bindStatus(publish, extraTagView);
            }

            updateReprintBy(false);
        }else {
            updateReprintBy(publish.is_shared_by());
        }

        updateCounts(publish);
    }

    /**
     * Negative counts leave the previous counter text untouched; the heart icon always follows the
     * favoured flag.
     */
    private void updateCounts(Publish publish) {
        if (publish.getComments_number() >= 0) {
            commentCountView.setText(String.valueOf(publish.getComments_number()));
        }

        if (publish.getFavoured_by_number() >= 0) {
            favouriteCountView.setText(String.valueOf(publish.getFavoured_by_number()));
        }
        if (publish.is_favoured_by()) {
            favouriteImageView.setImageResource(R.mipmap.ic_favourite_light);
        } else {
            favouriteImageView.setImageResource(R.mipmap.ic_favourite);
        }

    }

    /**
     * The template is filled with the current user's name and the first occurrence of that name is
     * colored. If the filled text were "shared by ann", start is 10 and the span covers 10 to 13.
     * If the name is not found, the text is not updated.
     */
    private void updateReprintBy(boolean shown){
        if (shown) {
            reprintByView.setVisibility(View.VISIBLE);
            User user = SessionManager.getCurrentUser();
            String strTemplate = getResources().getString(R.string.common_shared_by_somebody);
            strTemplate = String.format(strTemplate, user.getUsername());
            SpannableString description = null;
            int start = strTemplate.indexOf(user.getUsername());
            if (start != -1) {
                description = new SpannableString(strTemplate);
                ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.common_green_b59c));
                description.setSpan(span, start, start + user.getUsername().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                reprintByView.setText(description); //调整特定文字颜色
            }
        }else {
            reprintByView.setVisibility(View.GONE);
        }
    }

    //更多按钮的操作菜单
    private void showMoreMenu(){
        // For the creator (user id compared as a string to creator_id), take-down is offered up to
        // 90 days after creation and edit up to 3; at 2 days the menu is take down, edit, report,
        // share, at 10 days take down, report, share, and at 100 days report, share. Anyone else,
        // or no user, gets recommend, report, share.
        List<String> menus = new ArrayList<>();
        User user = SessionManager.getCurrentUser();
        if (user != null) {
            if(TextUtils.equals(user.getId(), Integer.toString(this.publish.getCreator_id()))) {
                int diffDays = DateUtils.daysSince(this.publish.getCreated_at());
                if (diffDays <= 90) {
                    menus.add(DialogUtils.MENU_TAKE_DOWN);
                    if (diffDays <= 3) {
                        menus.add(DialogUtils.MENU_EDIT);
                    }
                }
            } else {
                menus.add(DialogUtils.MENU_RECOMMEND_BETTER);
            }
        }else {
            menus.add(DialogUtils.MENU_RECOMMEND_BETTER);
        }
        menus.add(DialogUtils.MENU_REPORT);
        menus.add(DialogUtils.MENU_SHARE);

        String[] menuTexts = menus.toArray(new String[menus.size()]);
        // The menu dialog receives the raw id, the "wishlist" label, title and cover photo; delete
        // opens a confirm dialog and edit opens the post page.
        Dialog dialog = DialogUtils.createItemMenuDialog(getContext(), menuTexts, this.publish.getRaw_id(), "wishlist", this.publish.getTitle(), this.publish.getCover_photo(), new DialogUtils.EditDeleteListener() {
            @Override
            public void onDelete() {
                deleteDialog = DialogUtils.createTwoButtonDialog(getContext(),
                        getContext().getString(R.string.buy_inquiry_confirm_to_delete),
                        "",
                        getContext().getString(R.string.common_btn_confirm),
                        getContext().getString(R.string.common_btn_cancel),
                        new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The publish is checked again because this handler runs later,
                                // when the confirm button is pressed.
                                if (publish != null) {
                                    presenter.deleteItem(publish.getType(), publish.getRaw_id());
                                }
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
                // Edit opens the same post page as tapping the title or info area.
                ActivityRouter.openPostPage(getContext(), 25, publish.getRaw_id());
            }
        });

        dialog.show();
    }

}
