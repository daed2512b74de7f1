/*
 * Builds, entirely in code, a designer header for use as a list row. It has an oval avatar, a
 * name, a one-line intro, a follow button on the right and a row of three square photos below.
 * Callers fill it piece by piece with setAvatar, setUserName, setIntroduce, setCreations or
 * setPhotoes, setFollowTag and setFollowListener. Tapping the avatar or the name opens a personal
 * page for the userId last passed to setAvatar. The three photo views are created once in
 * initAttrs and reused by both photo setters.
 */
package com.alletra.kiinii.discovery.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.alletra.kiinii.R;
import com.alletra.kiinii.api.ImageApi;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.base.view.BRelativeLayout;
import com.alletra.kiinii.common.model.Creation;
import com.alletra.kiinii.common.util.ActivityRouter;
import com.alletra.kiinii.common.util.CollectionUtils;
import com.alletra.kiinii.common.util.DensityUtil;
import com.alletra.kiinii.common.util.GlideUtils;
import com.alletra.kiinii.common.util.ScreenUtils;
import com.alletra.kiinii.common.util.SessionManager;
import com.alletra.kiinii.common.util.StringUtils;
import com.alletra.kiinii.common.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现页设计师简介视图
 */

public class DesignerInfoView extends BRelativeLayout implements View.OnClickListener {

    private RoundedImageView avatar;
    private TextView nameText;
    private TextView introText;
    private Button followButton;

    /**
     * Exactly three ImageViews in left-to-right order, added in initAttrs. The photo setters use
     * indexes 0 to 2 only.
     */
    private List<ImageView> photoViews;

    private LinearLayout photosLayout;

    /**
     * Set only by setAvatar. While it is null or blank, taps on the avatar or name do nothing.
     */
    private String userId;

    public DesignerInfoView(Context context) {
        super(context);
    }

    @Override
    protected void initAttrs(Context context, AttributeSet attrs, int defStyle) {

        setBackgroundResource(R.color.common_white);
        // Uses AbsListView layout params so the view can be returned directly as a list row.
        setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        photoViews = new ArrayList<>();

        final int H_MARGIN = context.getResources().getDimensionPixelSize(R.dimen.common_margin_screen_edge);
        // Each photo is square with a side of (screen width minus two 3dp gaps) / 3. For example,
        // a 1080px screen at density 3 has 9px gaps, so the side is (1080 - 18) / 3 = 354px.
        final int PHOTO_RECT = (ScreenUtils.getDisplayMetrics(context).widthPixels - DensityUtil.dp2px(context, 3.0F) * 2) / 3;

        avatar = new RoundedImageView(getContext());
        int avatarSize = DensityUtil.dp2px(getContext(), 50.0F);
        RelativeLayout.LayoutParams avatarParams = new RelativeLayout.LayoutParams(avatarSize, avatarSize);
        avatarParams.setMargins(H_MARGIN, H_MARGIN, 0, DensityUtil.dp2px(getContext(), 20.0F));
        avatar.setOval(true);
        avatar.setLayoutParams(avatarParams);
        // The avatar needs an id so the name, intro and photo row can be placed relative to it.
        avatar.setId(ViewUtils.generateViewId());
        avatar.setOnClickListener(this);
        addView(avatar);

        nameText = new TextView(getContext());
        // The name needs its own id because the intro is placed BELOW it. The id is taken from
        // generateViewId() plus one.
        nameText.setId(ViewUtils.generateViewId() + 1);
        nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        nameText.setTextColor(getContext().getResources().getColor(R.color.common_black));
        RelativeLayout.LayoutParams nameParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        nameParams.addRule(RelativeLayout.RIGHT_OF, avatar.getId());
        nameParams.setMargins(H_MARGIN, DensityUtil.dp2px(getContext(), 20.0F), 0, 0);
        nameText.setLayoutParams(nameParams);
        nameText.setOnClickListener(this);
        addView(nameText);

        introText = new TextView(getContext());
        introText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        introText.setTextColor(getContext().getResources().getColor(R.color.common_gray_a9a9));
        introText.setSingleLine(true);
        introText.setEllipsize(TextUtils.TruncateAt.END);
        RelativeLayout.LayoutParams introParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The right margin is 46dp plus H_MARGIN, which equals the follow button's width and right
        // margin. This lets the single-line intro end with an ellipsis before it reaches the
        // button.
        introParams.setMargins(H_MARGIN, H_MARGIN / 2, DensityUtil.dp2px(getContext(), 46.0F) + H_MARGIN, 0);
        introParams.addRule(RelativeLayout.RIGHT_OF, avatar.getId());
        introParams.addRule(RelativeLayout.BELOW, nameText.getId());
        introText.setLayoutParams(introParams);
        addView(introText);

        followButton = new Button(getContext(), null, R.style.MessageOpButton);
        RelativeLayout.LayoutParams followParams = new RelativeLayout.LayoutParams(DensityUtil.dp2px(getContext(), 46.0F), DensityUtil.dp2px(getContext(), 24.0F));
        // The follow button is pinned to the right edge, at the same 20dp top margin as the name.
        followParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        followButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        followParams.setMargins(H_MARGIN, DensityUtil.dp2px(getContext(), 20.0F), H_MARGIN, 0);
        followButton.setLayoutParams(followParams);
        followButton.setText(getContext().getString(R.string.common_follow));
        followButton.setTextColor(getContext().getResources().getColor(R.color.common_green_d46e));
        // Starts in the "follow" look. setFollowTag later replaces the text, colour and
        // background.
        followButton.setBackgroundResource(R.drawable.btn_unfollow);
        followButton.setGravity(Gravity.CENTER);
        addView(followButton);

        photosLayout = new LinearLayout(getContext());
        RelativeLayout.LayoutParams photosParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The photo row sits below the avatar and spans the full width.
        photosParams.addRule(RelativeLayout.BELOW, avatar.getId());
        photosLayout.setOrientation(LinearLayout.HORIZONTAL);
        photosLayout.setLayoutParams(photosParams);
        addView(photosLayout);

        ImageView photo = new ImageView(getContext());
        LinearLayout.LayoutParams photoParams = new LinearLayout.LayoutParams(PHOTO_RECT, PHOTO_RECT);
        photo.setLayoutParams(photoParams);
        photosLayout.addView(photo);
        photoViews.add(photo);
        photo = new ImageView(getContext());
        int photoGap = DensityUtil.dp2px(getContext(), 3.0F);
        photoParams = new LinearLayout.LayoutParams(PHOTO_RECT, PHOTO_RECT);
        // Only the middle photo has side margins, so three squares plus two gaps fill the width
        // that PHOTO_RECT was computed for.
        photoParams.setMargins(photoGap, 0, photoGap, 0);
        photo.setLayoutParams(photoParams);
        photosLayout.addView(photo);
        photoViews.add(photo);
        photo = new ImageView(getContext());
        photoParams = new LinearLayout.LayoutParams(PHOTO_RECT, PHOTO_RECT);
        photo.setLayoutParams(photoParams);
        photosLayout.addView(photo);
        photoViews.add(photo);
    }

    public void setAvatar(String userId, int avatarVer) {
        // Keeps the id so that onClick can open this user's personal page.
        this.userId = userId;
        GlideUtils.loadCenterCrop(getContext(), ImageApi.getAvatarUrl(userId, avatarVer), avatar);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Both the avatar and the name open the same page, and only when a userId has been set.
        if ((viewId == nameText.getId() || viewId == avatar.getId()) && StringUtils.isNotBlank(userId)) {
            ActivityRouter.openPersonalPageWithData(getContext(), userId);
        }
    }

    public void setCreations(List<Creation> creations) {
        // A null or empty list hides the whole photo row.
        if (CollectionUtils.isNotEmptyList(creations)) {
            photosLayout.setVisibility(VISIBLE);
            int imageIndex = 0;
            // Walks the creations in order, taking photos until all three views are filled, and
            // skips creations that have no photos. For example, creations with 2 and 5 photos fill
            // views 0 and 1 from the first and view 2 from the second.
            for (int creationIndex = 0; creationIndex < creations.size() && imageIndex < 3; creationIndex++) {
                Creation creation = creations.get(creationIndex);
                if (CollectionUtils.isNotEmptyList(creation.getPhotos())) {
                    List<String> photoes = creation.getPhotos();
                    for (int photoIndex = 0; photoIndex < photoes.size() && imageIndex < 3; photoIndex++, imageIndex++) {
                        ImageView imageView = photoViews.get(imageIndex);
                        imageView.setVisibility(VISIBLE);
                        GlideUtils.loadCenterCrop(getContext(), ImageApi.getPhotoUrlForKey(photoes.get(photoIndex), SessionManager.getUserToken(getContext())), imageView);
                    }
                }
            }
            // Hides the views that got no photo. If only one photo was found, views 1 and 2 become
            // GONE.
            for (int photoIndex = imageIndex; photoIndex < photoViews.size(); photoIndex++) {
                photoViews.get(photoIndex).setVisibility(GONE);
            }
        } else {
            photosLayout.setVisibility(GONE);
        }
    }

    public void setFollowListener(SgkItemClickListener followListener) {
        // The listener is attached straight to the button and handles the click itself.
        followButton.setOnClickListener(followListener);
    }

    public void setFollowTag(boolean canFollow) {
        // canFollow true shows the follow text in green on the unfollow background. False shows
        // the followed text in grey on the follow background.
        if (canFollow) {
            followButton.setText(getContext().getString(R.string.message_notice_btn_attention));
            followButton.setTextColor(getContext().getResources().getColor(R.color.common_green_d46e));
            followButton.setBackgroundResource(R.drawable.btn_unfollow);
        } else {
            followButton.setTextColor(getContext().getResources().getColor(R.color.common_gray_8888));
            followButton.setText(getContext().getString(R.string.message_notice_btn_attentioned));
            followButton.setBackgroundResource(R.drawable.btn_follow);
        }
    }

    public void setIntroduce(String introduce) {
        introText.setText(StringUtils.nullToEmpty(introduce));

    }

    public void setPhotoes(List<String> photoes) {
        // Unlike setCreations, this changes no visibility and leaves views beyond the list's size
        // unchanged. A null or empty list does nothing.
        if (CollectionUtils.isNotEmptyList(photoes)) {
            int imageIndex = 0;
            for (int photoIndex = 0; photoIndex < photoes.size() && imageIndex < 3; photoIndex++, imageIndex++) {
                ImageView imageView = photoViews.get(imageIndex);
                GlideUtils.loadCenterCrop(getContext(), ImageApi.getPhotoUrlForKey(photoes.get(photoIndex), SessionManager.getUserToken(getContext())), imageView);
            }
        }
    }

    public void setUserName(String userName) {
        nameText.setText(StringUtils.nullToEmpty(userName));
    }
}
