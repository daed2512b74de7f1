/*
 * Shows a tutorial post card: cover, title, description, creator avatar and name, creation time,
 * difficulty stars, time spent, a share sentence, and share, wishlist, comment and favour controls
 * with counts. setData stores the Publish and fills each view only when its field is set, so empty
 * fields leave earlier content in place. onClick uses the stored Publish to request a share or
 * favour through the PublishActionPresenter, open lazily created wishlist or comment dialogs, open
 * the creator's personal page, or open the tutorial detail. Results return through onActionResult,
 * which updates the stored Publish and redraws the share sentence or counts. The presenter follows
 * window attach and detach, and dialogs are dismissed on detach.
 */
package com.alletra.kiinii.common.view.post;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.ItemClickListener;
import com.alletra.kiinii.base.view.BLinearLayout;
import com.alletra.kiinii.common.api.ImageUrls;
import com.alletra.kiinii.common.dialog.CommentDialog;
import com.alletra.kiinii.common.dialog.WishListDialog;
import com.alletra.kiinii.common.contract.DataView;
import com.alletra.kiinii.common.model.Publish;
import com.alletra.kiinii.common.model.User;
import com.alletra.kiinii.common.util.AccountUtil;
import com.alletra.kiinii.common.util.DateUtils;
import com.alletra.kiinii.common.util.DialogFactory;
import com.alletra.kiinii.common.util.Logger;
import com.alletra.kiinii.common.util.Navigator;
import com.alletra.kiinii.common.util.StringUtils;
import com.alletra.kiinii.common.util.ToastUtils;
import com.alletra.kiinii.common.view.imageview.RoundImageView;
import com.alletra.kiinii.personal.presenter.PublishActionPresenter;
import com.alletra.kiinii.personal.callback.ActionCallback;
import com.alletra.kiinii.personal.view.StarView;
import com.alletra.kiinii.tutorial.view.TutorialHotTagView;

public class TutorialView extends BLinearLayout implements View.OnClickListener, DataView<Publish>, ActionCallback {

    private TextView spentText;
    private TextView titleText;
    private TextView descriptionText;
    private TextView timeText;
    private TextView commentCountText;
    private TextView favourCountText;
    private TextView wishListText;
    private TextView creatorNameText;
    private TextView shareText;
    private TextView shareSentenceText;

    private StarView difficultyStars;
    private RoundImageView avatarImage;

    private ImageView coverImage, shareIcon, wishListIcon, commentIcon, favourIcon;

    private TutorialHotTagView hotTagView;

    private RelativeLayout coverLayout;
    private CommentDialog commentDialog;
    private WishListDialog wishListDialog;

    /**
     * Set by setData and read by every click handler and action result, so those paths need
     * setData to have run with a non-null post.
     */
    private Publish publish;

    private PublishActionPresenter presenter;


    @Override protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // presenter is created only in initView, which therefore has to run before the view is
        // attached.
        presenter.attach();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching the presenter and dismissing any created dialogs ends both when the view
        // leaves its window, while dialogs never opened are still null and are skipped.
        presenter.detach();
        if (wishListDialog != null) {
            wishListDialog.dismiss();
        }
        if (commentDialog != null) {
            commentDialog.dismiss();
        }
    }

    public TutorialView(Context context) {
        super(context);
    }

    @Override public void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        rootView = View.inflate(context, R.layout.view_tutorial, this);
        // The presenter is given the application context rather than the view's context, and its
        // results come back to this view's onActionResult.
        presenter = new PublishActionPresenter(getContext().getApplicationContext(), this);

        coverImage = (ImageView) findView(R.id.cover_image);

        titleText = (TextView) findView(R.id.title_text);
        descriptionText = (TextView) findView(R.id.description_text);

        creatorNameText = (TextView) findView(R.id.creator_name_text);
        timeText = (TextView) findView(R.id.time_text);
        avatarImage = (RoundImageView) findView(R.id.avatar_image);
        spentText = (TextView) findView(R.id.text_spent);
        difficultyStars = (StarView) findView(R.id.stars_difficulty);
        hotTagView = (TutorialHotTagView) findView(R.id.top_hot_tag_view);
        // Stays hidden until setHotTagVisible(true) is called.
        hotTagView.setVisibility(View.GONE);
        commentCountText = (TextView) findView(R.id.text_comment_count);
        favourCountText = (TextView) findView(R.id.text_favour_count);
        wishListText = (TextView) findView(R.id.text_wishlist);
        shareText = (TextView) findView(R.id.text_share);
        shareSentenceText = (TextView) findView(R.id.text_share_sentence);

        shareIcon = (ImageView) findView(R.id.icon_share);
        wishListIcon = (ImageView) findView(R.id.icon_wishlist);
        commentIcon = (ImageView) findView(R.id.icon_comment);
        favourIcon = (ImageView) findView(R.id.icon_favour);
        // The cover layout is looked up by a numeric id rather than an R.id name, and the default
        // branch of onClick compares against that layout's id.
        coverLayout = (RelativeLayout) findView(2131558752);

        bindClickListeners();
    }

    private void bindClickListeners() {
        // Title and cover both open the tutorial, avatar and name open the creator's page, and
        // each action has an icon and a text that behave the same.
        titleText.setOnClickListener(this);
        coverLayout.setOnClickListener(this);

        avatarImage.setOnClickListener(this);
        creatorNameText.setOnClickListener(this);

        favourIcon.setOnClickListener(this);
        favourCountText.setOnClickListener(this);
        commentIcon.setOnClickListener(this);
        commentCountText.setOnClickListener(this);
        wishListIcon.setOnClickListener(this);
        wishListText.setOnClickListener(this);
        shareIcon.setOnClickListener(this);
        shareText.setOnClickListener(this);
    }

    @Override public void setData(Publish publish) {
        if (publish != null) {
            this.publish = publish;
            if (!TextUtils.isEmpty(publish.getCover_photo())) {
                // An empty cover photo skips loading and leaves whatever image was there before,
                // and the URL is built with the account token.
                Glide.with(getContext()).load(StringUtils.safe(ImageUrls.photoUrl(publish.getCover_photo(), AccountUtil.getToken()))).into(coverImage);
            }
            // The avatar is loaded only when getAvatar is positive, with the creator id turned
            // into a string for the avatar URL.
            if (publish.getAvatar() > 0) {
                String userId = "" + publish.getCreator_id();
                Glide.with(getContext())
                        .load(StringUtils.safe(ImageUrls.avatarUrl(userId, publish.getAvatar(), AccountUtil.getToken())))
                        .h()
                        .into(avatarImage);
            }

            //设置难度等级
            if (publish.getProduce_difficulty() >= 0) difficultyStars.setData(publish.getProduce_difficulty());

            //时间
            String[] units = getContext().getResources().getStringArray(R.array.timeUnit);

            // The spent value is a string of hours split into three ranges with units from
            // timeUnit. Under 24 keeps the hours with units[0]. From 24 to 167 it divides by 24
            // with units[1]. From 168 up it divides by 168 with units[2]. For example, 50 gives 2
            // with units[1], and 400 gives 2 with units[2], because integer division drops the
            // remainder.
            if (!TextUtils.isEmpty(publish.getProduce_spent())) {
                // Integer.parseInt throws NumberFormatException if the string is not a whole
                // number, and setData does not catch it.
                int timesnumber = Integer.parseInt(publish.getProduce_spent()); // 小时数
                String spentTime = null;
                // Negative hour values also fall into this first range.
                if (timesnumber < 24) {
                    spentTime = String.format(getContext().getString(R.string.spent), timesnumber + units[0]);
                } else if (timesnumber >= 24 && timesnumber < 168) {
                    spentTime = String.format(getContext().getString(R.string.spent), timesnumber / 24 + units[1]);
                } else if (timesnumber >= 168) {
                    spentTime = String.format(getContext().getString(R.string.spent), timesnumber / 168 + units[2]);
                }
                spentText.setText(StringUtils.safe(spentTime));
            }

            if (!TextUtils.isEmpty(publish.getTitle())) {
                titleText.setText(publish.getTitle());
            }

            if (!TextUtils.isEmpty(publish.getText())) {
                descriptionText.setText(publish.getText());
            }

            if (!TextUtils.isEmpty(publish.getCreator_name())) {
                creatorNameText.setText(publish.getCreator_name());
            }

            // The timestamp is passed to DateUtils.format as a string and shown as month-day
            // hour:minute.
            if (publish.getTimestamp() >= 0) {
                String createTime = String.valueOf(publish.getTimestamp());
                String timeString = DateUtils.format(createTime, "MM-dd HH:mm");
                timeText.setText(timeString);
            }

            // Every setData redraws the share sentence and counts from the post's flags.
            updateShareHint(publish.is_shared_by());

            updateCounts(publish);

        }
    }

    /**
     * A shared post shows a sentence built from had_shared_sentence and the current user's name,
     * with the name colored, while an unshared post hides the sentence.
     */
    private void updateShareHint(boolean shared) {
        if (shared) {
            shareSentenceText.setVisibility(VISIBLE);
            // 需要根据自己的名字设置
            User user = AccountUtil.getUser();
            String content = String.format(getResources().getString(R.string.had_shared_sentence), user.getUsername());

            // indexOf finds the first occurrence of the name, and if the formatted text does not
            // contain it the text is left unchanged even though the view is now visible.
            int startIndex = content.indexOf(user.getUsername());
            if (startIndex != -1) {
                SpannableString stringSpan = new SpannableString(content);
                stringSpan.setSpan(new ForegroundColorSpan(getResources().getColor(2131492914)), startIndex,
                        startIndex + user.getUsername().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                shareSentenceText.setText(stringSpan);
            }
        } else {
            shareSentenceText.setVisibility(GONE);
        }
    }

    private void updateCounts(Publish publish) {
        // Negative counts leave the previous text, and the favour icon switches between two
        // drawables on is_favoured_by.
        if (publish.getComments_number() >= 0) {
            commentCountText.setText(String.valueOf(publish.getComments_number()));
        }
        if (publish.getFavoured_by_number() >= 0) {
            favourCountText.setText(String.valueOf(publish.getFavoured_by_number()));
        }
        if (publish.is_favoured_by()) {
            favourIcon.setImageResource(2130903070);
        } else {
            favourIcon.setImageResource(2130903069);
        }
    }

    /**
     * Ignores the listener, since clicks are handled by this view's onClick.
     */
    @Override public void setSgkOnClickListener(ItemClickListener<Publish> itemClickListener) {
    }

    public void setHotTagVisible(boolean visible) {
        hotTagView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_share:
            case R.id.icon_share:
                // Logged-out users are sent to login for share, wishlist and favour, while opening
                // comments below needs no login.
                if (!AccountUtil.isLogin()) {
                    Navigator.toLogin(getContext(), true);
                    break;
                }
                // add share
                if (!publish.is_shared_by()) {
                    // Only a post not yet shared sends a request, and otherwise a toast says it
                    // was already shared.
                    presenter.share(AccountUtil.getToken(), "share", publish.getType(), publish.getRaw_id());
                } else {
                    ToastUtils.show(getContext(), getContext().getString(R.string.had_shared));
                }
                break;
            case R.id.text_wishlist:
            case R.id.icon_wishlist:
                Logger.d("TutorialView", "onClick()#view wishlist");
                if (!AccountUtil.isLogin()) {
                    Navigator.toLogin(getContext(), true);
                    break;
                }
                // show wishlist dialog
                if (wishListDialog == null) {
                    // Created on first use and reused, and each click rebinds the current publish
                    // before showing.
                    wishListDialog = (WishListDialog) DialogFactory.createWishListDialog(getContext());
                }
                wishListDialog.setPublish(publish);
                wishListDialog.show();

                break;
            case R.id.text_comment_count:
            case R.id.icon_comment:
                Logger.d("TutorialView", "onClick()#view comment");

                if (commentDialog == null) {
                    commentDialog = (CommentDialog) DialogFactory.createCommentDialog(getContext());
                }
                commentDialog.setPublish(publish);
                commentDialog.show();
                break;
            case R.id.text_favour_count:
            case R.id.icon_favour:
                if (!AccountUtil.isLogin()) {
                    Navigator.toLogin(getContext(), true);
                    break;
                }
                if (!publish.is_favoured_by()) {
                    // A request is sent only while the stored post is not yet favoured, so
                    // repeated clicks after success just show the had_favoured toast.
                    presenter.favour(AccountUtil.getToken(), "favour", publish.getType(), publish.getRaw_id());
                } else {
                    ToastUtils.show(getContext(), getContext().getString(R.string.had_favoured));
                }
                break;
            case R.id.avatar_image:
            case R.id.creator_name_text:
                // Opens the creator's personal page, passing the creator id as a string.
                Navigator.toPersonal(getContext(), String.valueOf(publish.getCreator_id()));
                break;
            default:
                // open the tutorial
                if (v.getId() == coverLayout.getId() || v.getId() == titleText.getId()) {
                    Navigator.toDetail(getContext(), 18, publish.getRaw_id());
                }
                break;
        }
    }

    /**
     * Action 32 marks the stored post shared and shows the share sentence at once. Action 33 marks
     * it favoured and raises the local favour count by one, for example 12 to 13, before
     * redrawing. The four error codes only show toasts, and other codes are ignored.
     */
    @Override public void onActionResult(int action) {
        switch (action) {
            // share done
            case 32:
                publish.setIs_shared_by(true);
                // Showing the sentence right away reflects the share without waiting for a new
                // setData.
                updateShareHint(true);

                ToastUtils.show(getContext(), getContext().getString(R.string.share_success));
                break;
            // favour done
            case 33:
                publish.setIs_favoured_by(true);
                publish.setFavoured_by_number(publish.getFavoured_by_number() + 1);
                updateCounts(publish);

                ToastUtils.show(getContext(), getContext().getString(R.string.had_favoured_result));
                break;
            // error codes
            case 100080:
                ToastUtils.show(getContext(), getContext().getString(R.string.common_err_reprint_failed));
                break;
            case 100081:
                ToastUtils.show(getContext(), getContext().getString(R.string.common_err_reprint_self));
                break;
            case 100082:
                ToastUtils.show(getContext(), getContext().getString(R.string.common_err_favourite_failed));
                break;
            case 100083:
                ToastUtils.show(getContext(), getContext().getString(R.string.common_err_favourite_self));
                break;
            default:
                break;
        }
    }

    @Override public void onActionData(Bundle bundle) {
    }
}
