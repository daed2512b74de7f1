/*
 * Head section of a tutorial post's detail page. setData fills in the title, author, publish time,
 * cover, time spent, difficulty, fee, avatar and follow button from a PostDetail. A tap on the
 * avatar or name opens the author's page, a tap on the cover opens a one-photo viewer, and a
 * follow tap is passed on through onItemClick after a login check. The avatar, name and cover taps
 * read the PostDetail that setData stores and do nothing before it is set. setFollowState is also
 * public and switches the follow button between its two looks.
 */
package com.alletra.kiinii.publish.view.post;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.alletra.kiinii.R;
import com.alletra.kiinii.base.view.BLinearLayout;
import com.alletra.kiinii.common.model.PostDetail;
import com.alletra.kiinii.common.model.Sogoker;
import com.alletra.kiinii.common.util.ActivityRouter;
import com.alletra.kiinii.common.util.DateUtils;
import com.alletra.kiinii.common.util.GlideUtils;
import com.alletra.kiinii.common.util.LogUtils;
import com.alletra.kiinii.common.util.SessionManager;
import com.alletra.kiinii.common.util.StringUtils;
import com.alletra.kiinii.api.ImageApi;
import com.alletra.kiinii.config.AppConfig;

import java.util.ArrayList;

public class PostTutorialHeadView extends BLinearLayout implements View.OnClickListener {
    private TextView titleView;
    private TextView userNameView;
    private TextView timeView;
    private ImageView coverImageView;

    private TextView spentTimeView;
    private TextView difficultyView;
    private TextView feeView;

    private Button followButton;

    private RoundedImageView avatarView;
    private View userNameClickView;

    /**
     * Assigned only by a non-null setData call. The click handlers return early while it is null.
     */
    private PostDetail postDetail;

    public PostTutorialHeadView(Context context) {
        super(context);
    }

    public PostTutorialHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PostTutorialHeadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initAttrs(Context context, AttributeSet attrs, int defStyle) {
        inflateLayout(R.layout.view_common_post_detail_tutorial_head);

        titleView = (TextView) findView(R.id.tv_post_detail_title);
        userNameView = (TextView) findView(R.id.tv_post_detail_user_name);
        timeView = (TextView) findView(R.id.tv_post_detail_time);
        coverImageView = (ImageView) findView(R.id.img_post_detail_tutorial_bg);

        spentTimeView = (TextView) findView(R.id.tv_tutorial_spent_time);
        followButton = (Button) findView(R.id.btn_follow);
        difficultyView = (TextView) findView(R.id.tv_tutorial_difficult);
        feeView = (TextView) findView(R.id.tv_fee);

        avatarView = (RoundedImageView) findView(R.id.img_user_avatar);
        // Uses the same id as userNameView, so a tap on the name opens the author's page.
        userNameClickView =  findView(R.id.tv_post_detail_user_name);

        coverImageView.setOnClickListener(this);
        userNameClickView.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        followButton.setOnClickListener(this);

    }

    /**
     * true shows the follow label in green on btn_unfollow, and false shows the followed label in
     * gray on btn_follow.
     */
    public void setFollowState(boolean canFollow){
        if(canFollow){
            followButton.setText(getContext().getString(R.string.message_notice_btn_attention));
            followButton.setTextColor(getResources().getColor(R.color.common_green_d46e));
            followButton.setBackgroundResource(R.drawable.btn_unfollow);
        }else{
            followButton.setTextColor(getResources().getColor(R.color.common_gray_8888));
            followButton.setText(getContext().getString(R.string.message_notice_btn_attentioned));
            followButton.setBackgroundResource(R.drawable.btn_follow);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if ( id == followButton.getId()
                ){
            if (!SessionManager.isLoggedIn()) {
                ActivityRouter.openLoginByLoginType(getContext(), true);
                return;
            }
            // A logged-in user's follow tap is passed on through onItemClick with 2 as its
            // argument.
            onItemClick(v, 2);
        }else if( id == avatarView.getId()
                || id == userNameClickView.getId()){
            // The avatar and name taps do nothing until setData has stored a detail that has a
            // creator.
            if(postDetail == null)
                return;

            if(postDetail.getSogoker() == null)
                return;

            int userId = postDetail.getSogoker().getId();

            // The creator's integer id is passed to the router as a decimal string.
            ActivityRouter.openPersonalPageWithData(getContext(), Integer.toString(userId));
        }else if( id == coverImageView.getId() ){
            if(postDetail == null)
                return;

            PostDetail.Post post = postDetail.getPost();
            if(post == null)
                return;
            // The viewer gets a list holding only the cover key, starting at index 0, with type
            // "tutorial" and the post's share fields.
            ArrayList<String> mPhotos = new ArrayList<>(1);
            mPhotos.add(post.getCover_photo());
            ActivityRouter.openPhotoViewerWithPost(getContext(), mPhotos, 0, "tutorial",
                    post.getId(), post.getShareTitle(), post.getShareCover());
        }
    }

    public void setData(PostDetail detail){
        // A null detail is logged and leaves both the shown content and the stored postDetail
        // unchanged.
        if( detail == null ){
            LogUtils.error(PostTutorialHeadView.class.getSimpleName(), "PostDetail object is null");
            return;
        }

        postDetail = detail;
        PostDetail.Post post = detail.getPost();

        // When the post is null, only postDetail changes. Nothing on screen is updated, not even
        // the avatar, because the creator block is inside this branch.
        if( post != null) {
            titleView.setText(StringUtils.nullToEmpty(post.getTitle()));
            userNameView.setText(StringUtils.nullToEmpty(post.getCreator_username()));
            // created_at must be a numeric string; a non-numeric value throws
            // NumberFormatException.
            int day = DateUtils.daysSince(Long.parseLong(post.getCreated_at()));

            // Example: a day count of 0 or less shows the "today" text, 5 fills the before-time
            // format with 5, and 8 shows the time formatted as "yyyy-MM-dd HH:mm".
            if (day <= 0) {
                timeView.setText(getResources().getString(R.string.common_publish_today));
            } else if (day <= 7 && day > 0) {
                timeView.setText(String.format(getResources().getString(R.string.common_publish_before_time),
                        DateUtils.daysSince(Long.parseLong(post.getCreated_at()))));
            } else {
                timeView.setText(String.format(getResources().getString(R.string.common_publish_at_time),
                        DateUtils.formatTimestamp(post.getCreated_at(), "yyyy-MM-dd HH:mm")));
            }

            GlideUtils.loadCenterCrop(
                    getContext(), ImageApi.getPhotoUrlForKey(post.getCover_photo(), SessionManager.getUserToken(getContext())), coverImageView
            );

            // Counts of hoursPerDay or more are shown in whole days by integer division, so with
            // hoursPerDay as H, a value of 2H+3 shows 2 and the 3 is dropped. Smaller values are
            // shown in hours.
            if (post.getProduce_spent() >= AppConfig.TimeConstants.hoursPerDay) {
                spentTimeView.setText(String.format(
                        getResources().getString(R.string.common_spent_time_day), post.getProduce_spent() / AppConfig.TimeConstants.hoursPerDay
                ));
            } else {
                spentTimeView.setText(String.format(
                        getResources().getString(R.string.common_spent_time_hour),
                        String.valueOf(post.getProduce_spent())
                ));
            }

            String[] hardModes = getContext().getResources().
                    getStringArray(R.array.publish_tutorial_hard_degree);
            // Difficulty counts from 1, so 1 shows hardModes[0]. A value of 0 or less, or one
            // above the array length, leaves the old text in place.
            if (post.getProduce_difficulty() > 0 && post.getProduce_difficulty() <= hardModes.length) {
                int index = post.getProduce_difficulty() - 1;
                if (index < 0) {
                    index = 0;
                }

                difficultyView.setText(String.format(getResources().getString(R.string.label_difficult),
                        hardModes[index]));
            }

            // The fee is always written, with no range check.
            feeView.setText(String.format(getResources().getString(R.string.label_fee), post.getProduce_fee()));

            Sogoker sogoker = detail.getSogoker();
            if( sogoker != null ) {
                GlideUtils.loadCenterCrop(getContext(),
                        ImageApi.getAvatarUrl(String.valueOf(sogoker.getId()), sogoker.getAvatar()),
                        avatarView);

                // The follow button is hidden when the viewer is the creator. Logged-out viewers
                // still see it, and tapping it sends them to login.
                if (SessionManager.getCurrentUser() != null &&
                        TextUtils.equals(
                                Integer.toString(sogoker.getId()),
                                SessionManager.getCurrentUser().getId())) {
                    followButton.setVisibility(View.GONE);
                } else {
                    followButton.setVisibility(View.VISIBLE);
                    setFollowState(sogoker.isCan_follow());
                }
            }
        }
    }


}
