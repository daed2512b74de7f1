/*
 * Shows a post author's card, built entirely in code: a header row with an oval avatar, the name
 * and a follow button, then a faint divider, an intro text and a horizontal strip of square
 * photos. The host fills it through setAvatar, setUserName, setIntroduce, setCreationPhoto and
 * setFollowState. Avatar taps do nothing until setAvatar has stored the user id they open. A
 * follow tap from a logged-out user opens login; otherwise the tap goes on to the base class click
 * event.
 */
package com.alletra.kiinii.publish.view.post;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkRecycleAdapter;
import com.alletra.kiinii.base.view.BLinearLayout;
import com.alletra.kiinii.api.ImageApi;
import com.alletra.kiinii.common.adapter.HorizontalImageAdapter;
import com.alletra.kiinii.common.util.ActivityRouter;
import com.alletra.kiinii.common.util.GlideUtils;
import com.alletra.kiinii.common.util.ScreenUtils;
import com.alletra.kiinii.common.util.SessionManager;
import com.alletra.kiinii.common.util.StringUtils;
import com.alletra.kiinii.common.view.recycleview.HorizontalItemDecoration;

import java.util.List;

@SuppressWarnings("all")
public class PostAuthorInfoView extends BLinearLayout implements View.OnClickListener {


    private RoundedImageView avatarView;
    private TextView nameView;
    private TextView introView;
    private RecyclerView photoListView;
    private Button followButton;

    private SgkRecycleAdapter<String> photoAdapter;
    /**
     * Set only by setAvatar. The avatar click handler opens nothing while it is blank.
     */
    private String userId;

    public PostAuthorInfoView(Context context) {
        super(context);
    }

    public PostAuthorInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PostAuthorInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void bindClickListeners() {
        followButton.setOnClickListener(this);
    }

    @Override
    protected void initAttrs(Context context, AttributeSet attrs, int defStyle) {
        // All children are created here instead of being inflated, and they are added top to
        // bottom: header row, divider, intro, photo list.
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundResource(R.color.common_white);
        // One screen-edge margin is reused for the header padding, the name's left gap, the
        // divider insets, the intro margins and the photo list padding.
        int margin = this.getResources().getDimensionPixelSize(R.dimen.common_margin_screen_edge);
        DisplayMetrics metrics = ScreenUtils.getDisplayMetrics(getContext());

        LinearLayout headView = new LinearLayout(getContext());
        headView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        headView.setOrientation(LinearLayout.HORIZONTAL);
        headView.setPadding(margin, margin, margin, margin);
        headView.setGravity(Gravity.CENTER_VERTICAL);
        this.addView(headView);

        avatarView = new RoundedImageView(getContext());
        int avatarSize = getResources().getDimensionPixelSize(R.dimen.common_small_avatar_diameter);
        LinearLayout.LayoutParams headParams = new LinearLayout.LayoutParams(avatarSize, avatarSize);
        avatarView.setOval(true);
        avatarView.setLayoutParams(headParams);
        headView.addView(avatarView);
        avatarView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isNotBlank(userId)) ActivityRouter.openPersonalPageWithData(getContext(), userId);
            }
        });

        LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        nameParams.weight = 100;
        nameParams.setMargins(margin, 0, 0, 0);
        nameView = new TextView(getContext());
        nameView.setLayoutParams(nameParams);
        nameView.setTextColor(getResources().getColor(R.color.post_detail_user_name_text_color));
        headView.addView(nameView);

        followButton = new Button(getContext(), null, R.style.MessageOpButton);
        LinearLayout.LayoutParams followParams = new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.width_follow_btn), getResources().getDimensionPixelSize(R.dimen.height_follow_btn));
        followButton.setLayoutParams(followParams);
        followButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_follow_btn));
        followButton.setTextColor(getResources().getColor(R.color.common_green_d46e));
        followButton.setGravity(Gravity.CENTER);
        headView.addView(followButton);

        View divideLine = new View(getContext());
        int divideLineWidth = getResources().getDimensionPixelSize(R.dimen.common_divide_bold_line_width);
        LinearLayout.LayoutParams dlParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, divideLineWidth);
        dlParams.setMargins(margin, 0, margin, 0);
        divideLine.setLayoutParams(dlParams);
        // A black line at 10 percent opacity shows as a faint rule.
        divideLine.setBackgroundResource(R.color.common_black);
        divideLine.setAlpha(0.1f);
        this.addView(divideLine);

        introView = new TextView(getContext());
        LinearLayout.LayoutParams introParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        introParams.setMargins(margin, margin, margin, 0);
        introView.setTextColor(getResources().getColor(R.color.common_gray_a9a9));
        introView.setLayoutParams(introParams);
        introView.setLineSpacing(getResources().getDimensionPixelSize(R.dimen.common_text_line_space), 1f);
        this.addView(introView);

        int photoSpace = getResources().getDimensionPixelSize(R.dimen.common_listview_divider_height);
        LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        photoListView = new RecyclerView(getContext());
        photoListView.setLayoutParams(listParams);
        photoListView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        photoListView.addItemDecoration(new HorizontalItemDecoration(photoSpace));
        photoListView.setPadding(margin, margin, margin, margin);
        photoAdapter = new HorizontalImageAdapter(getContext(), photoListView, null);
        // Three photos fit across the screen width
        int photoSize = (metrics.widthPixels - photoSpace * 4) / 3;
        ((HorizontalImageAdapter) photoAdapter).setItemWidth(photoSize);
        ((HorizontalImageAdapter) photoAdapter).setItemHeight(photoSize);
        photoListView.setAdapter(photoAdapter);
        this.addView(photoListView);
        bindClickListeners();
    }

    /**
     * Stores the id used by avatar taps, then loads the avatar from that id and the avatar number.
     */
    public void setAvatar(String userId, int avatar) {
        this.userId = userId;
        GlideUtils.loadCenterCrop(getContext(), ImageApi.getAvatarUrl(userId, avatar), avatarView);
    }

    @Override
    public void onClick(View v) {
        // A logged-out user goes straight to login, with no prompt. A logged-in tap reaches the
        // base class click event with the action value 2.
        if (v.getId() == followButton.getId()) {
            if (!SessionManager.isLoggedIn()) {
                ActivityRouter.openLoginByLoginType(getContext(), true);
                return;
            }
            onItemClick(v, 2);
        }
    }

    /**
     * Passes null so updateFollowButton styles this view's own button.
     */
    public void setFollowState(boolean canFollow, String creatorId) {
        updateFollowButton(null, canFollow, creatorId);
    }

    /**
     * Takes an outside button so another view can reuse this follow styling; null means the button
     * built here. Example: when the viewer's id and creatorId are both 12, the button is hidden.
     * With creatorId 15 and canFollow false, it shows the gray followed text on btn_follow. With
     * canFollow true, it shows the green follow text on btn_unfollow.
     */
    public void updateFollowButton(Button button, boolean canFollow, String creatorId) {

        if (button == null) button = followButton;

        // No follow button on the current user's own posts
        if (SessionManager.getCurrentUser() != null && TextUtils.equals(creatorId, SessionManager.getCurrentUser().getId())) {
            button.setVisibility(View.GONE);
            return;
        }
        // Shown again here, so a button hidden by an earlier call for the viewer's own post
        // reappears.
        button.setVisibility(View.VISIBLE);
        if (canFollow) {
            button.setText(getContext().getString(R.string.message_notice_btn_attention));
            button.setTextColor(getResources().getColor(R.color.common_green_d46e));
            button.setBackgroundResource(R.drawable.btn_unfollow);
        } else {
            button.setTextColor(getResources().getColor(R.color.common_gray_8888));
            button.setText(getContext().getString(R.string.message_notice_btn_attentioned));
            button.setBackgroundResource(R.drawable.btn_follow);
        }
    }

    public void setCreationPhoto(List<String> photos) {
        // Hands the list to the adapter, which refreshes the photo strip.
        photoAdapter.refreshNotify(photos);
    }

    public void setIntroduce(String intro) {
        // A blank intro leaves the previous text in place instead of clearing it.
        if (StringUtils.isNotBlank(intro)) introView.setText(intro);
    }

    public void setUserName(String name) {
        // A null name shows as empty text.
        nameView.setText(StringUtils.nullToEmpty(name));
    }

}
