/*
 * Shows the header of a tutorial post: title, creator, a relative publish date, the cover image,
 * counts of materials, steps, attachments and comments, time spent and a star rating for
 * difficulty. initView inflates the layout and caches each child, then setData writes one
 * PostDetail's post into them. setData can be called again to refresh the same views.
 */
package com.alletra.kiinii.common.view.post;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.view.BLinearLayout;
import com.alletra.kiinii.common.api.ImageUrls;
import com.alletra.kiinii.common.model.PostDetail;
import com.alletra.kiinii.common.util.AccountUtil;
import com.alletra.kiinii.common.util.DateUtils;
import com.alletra.kiinii.common.util.ImageLoader;
import com.alletra.kiinii.common.util.ListUtils;
import com.alletra.kiinii.common.util.Logger;
import com.alletra.kiinii.common.util.StringUtils;
import com.alletra.kiinii.common.constant.DurationConstants;
import com.alletra.kiinii.personal.view.StarView;

public class PostTutorialHeadView extends BLinearLayout {
    private TextView titleView;
    private TextView creatorView;
    private TextView dateView;

    private ImageView coverView;

    private TextView materialsCountView;
    private TextView stepsCountView;
    private TextView attachmentsCountView;
    private TextView commentsCountView;

    private TextView spentView;
    private StarView difficultyView;

    public PostTutorialHeadView(Context context) {
        super(context);
    }

    public PostTutorialHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PostTutorialHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        // Inflation must come first because every findView below looks up ids inside this layout.
        setContentLayout(R.layout.view_post_tutorial_head);
        titleView = (TextView) findView(R.id.tv_post_tutorial_head_tutorial_title);
        creatorView = (TextView) findView(R.id.tv_post_tutorial_head_creator_username);
        dateView = (TextView) findView(R.id.tv_post_tutorial_head_publish_date);
        coverView = (ImageView) findView(R.id.iv_post_tutorial_head_cover);
        materialsCountView = (TextView) findView(R.id.tv_post_tutorial_head_materials_count);
        stepsCountView = (TextView) findView(R.id.tv_post_tutorial_head_steps_count);
        attachmentsCountView = (TextView) findView(R.id.tv_post_tutorial_head_attachments_count);
        commentsCountView = (TextView) findView(R.id.tv_post_tutorial_head_comments_count);
        spentView = (TextView) findView(R.id.tv_post_tutorial_head_spent);
        difficultyView = (StarView) findView(R.id.star_post_tutorial_head_difficulty);
    }

    /**
     * A null detail is logged and ignored, and a null post leaves every field untouched. Count
     * views are hidden when their list is empty or there are no comments, and shown again on a
     * later call with items.
     */
    public void setData(PostDetail postDetail) {
        if (null == postDetail) {
            Logger.log("PostTutorialHeadView","PostDetail object is null");
            return;
        }
        PostDetail.Post post = postDetail.getPost();
        if (null != post) {
            titleView.setText(StringUtils.emptyIfNull(post.getTitle()));
            creatorView.setText(StringUtils.emptyIfNull(post.getCreator_username()));
            // created_at is parsed as a long timestamp; non-numeric text throws
            // NumberFormatException after the title and creator are set but before the date or any
            // later field.
            int dayCount = DateUtils.daysSince(Long.parseLong(post.getCreated_at()));
            // There are three cases from the day count: 0 or less shows the today label, 1 to 7
            // fills the week template with the count (3 gives the template filled with 3), and 8
            // or more shows the date formatted as yyyy-MM-dd HH:mm.
            if (dayCount <= 0)
                dateView.setText(getResources().getString(R.string.label_today_post));
            else if (dayCount <= 7 && dayCount > 0)
                    dateView.setText(String.format(getResources().getString(R.string.label_advanced_week),
                            DateUtils.daysSince(Long.parseLong(post.getCreated_at()))));
            else
                dateView.setText(String.format(getResources().getString(R.string.label_home_date),
                        DateUtils.format(post.getCreated_at(),"yyyy-MM-dd HH:mm")));
            // The cover URL is built from the cover photo value and the current account token
            // before ImageLoader loads it into coverView.
            ImageLoader.load(getContext(),ImageUrls.getImageUrl(post.getCover_photo(),AccountUtil.getToken()),coverView);
            if (ListUtils.isNotEmpty(post.getMaterials())) {
                materialsCountView.setText(String.valueOf(post.getMaterials().size()));
                materialsCountView.setVisibility(VISIBLE);
            } else
                materialsCountView.setVisibility(GONE);
            if (ListUtils.isNotEmpty(post.getSteps())) {
                stepsCountView.setText(String.valueOf(post.getSteps().size()));
                stepsCountView.setVisibility(VISIBLE);
            } else
                stepsCountView.setVisibility(GONE);
            if (ListUtils.isNotEmpty(post.getAttachments())) {
                attachmentsCountView.setText(String.valueOf(post.getAttachments().size()));
                attachmentsCountView.setVisibility(VISIBLE);
            } else
                attachmentsCountView.setVisibility(GONE);

            // Comments use a number field instead of a list, so the test is greater than zero
            // rather than non-empty.
            if (post.getComments_number() > 0) {
                commentsCountView.setText(String.valueOf(post.getComments_number()));
                commentsCountView.setVisibility(VISIBLE);
            } else
                commentsCountView.setVisibility(GONE);
            // From DurationConstants.HOUR_MINUTES upward, the value is integer-divided by that
            // constant and shown with the hour template, which drops the remainder, so a value of
            // 2.5 times the constant shows as 2; below it, the raw value uses the minute template.
            if (post.getProduce_spent() >= DurationConstants.HOUR_MINUTES)
                spentView.setText(String.format(getResources().getString(R.string.label_spent_hour),
                        post.getProduce_spent() / DurationConstants.HOUR_MINUTES));
            else
                spentView.setText(String.format(getResources().getString(R.string.label_spent_minute),post.getProduce_spent()));
            // produce_difficulty is a String that is parsed to an int for the star view;
            // non-numeric text throws NumberFormatException.
            difficultyView.setData(Integer.parseInt(post.getProduce_difficulty()));
        }
    }
}
