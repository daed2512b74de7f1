/*
 * Shows a product seller's avatar, user name, store name and intro, plus a follow button. setData
 * keeps the whole PostDetail and fills the views from its seller. The same detail is later sent
 * out with follow clicks and supplies the seller id when the avatar is tapped. The follow button
 * only reports the click through the base class's clickListener; the caller then redraws the
 * button with updateFollowState.
 */
package com.alletra.kiinii.market.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.alletra.kiinii.R;
import com.alletra.kiinii.base.view.BLinearLayout;
import com.alletra.kiinii.common.model.PostDetail;
import com.alletra.kiinii.common.model.Sogoker;
import com.alletra.kiinii.common.util.ActivityRouter;
import com.alletra.kiinii.common.util.GlideUtils;
import com.alletra.kiinii.common.util.StringUtils;
import com.alletra.kiinii.api.ImageApi;

/**
 * 商品详情页面卖家头像，名称，个人简介等
 *
 */
public class CommodityIntro extends BLinearLayout implements View.OnClickListener {

    private RoundedImageView avatarView;
    private TextView userNameView;
    private TextView introTitleView;
    private TextView introView;
    private Button followButton;


    /**
     * Last non-null detail passed to setData. It is null until then, so an early follow click
     * sends null and an avatar tap does nothing.
     */
    private PostDetail detail;

    public CommodityIntro(Context context) {
        super(context);
    }

    public CommodityIntro(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommodityIntro(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initAttrs(Context context, AttributeSet attrs, int defStyleAttr) {
        inflateLayout(R.layout.view_market_commodity_intro);

        avatarView = (RoundedImageView) findView(R.id.img_market_commodity_avatar);
        userNameView = (TextView) findView(R.id.tv_market_commodity_user_name);
        introTitleView = (TextView) findView(R.id.tv_market_commodity_intro_title);
        introView = (TextView) findView(R.id.tv_market_commodity_intro);
        followButton = (Button) findView(R.id.btn_market_commodity_follow);

        // Runs after the views are found, because bindListeners uses them.
        bindListeners();
    }

    private void bindListeners() {
        // Both views share this class's onClick, which tells them apart by view id.
        followButton.setOnClickListener(this);

        avatarView.setOnClickListener(this);
    }

    /**
     * 更新关注状态和渲染
     *
     * @param follow true:可关注
     */
    public void updateFollowState(boolean follow) {
        // true shows the attention label in green on the active background; false shows the
        // followed label in gray on the unable background. Only the look changes, and the button
        // keeps its click listener either way.
        if (follow) {
            followButton.setText(getContext().getString(R.string.message_notice_btn_attention));
            followButton.setTextColor(getResources().getColor(R.color.message_notice_green));
            followButton.setBackgroundResource(R.drawable.btn_message_notice_op);
        } else {
            followButton.setTextColor(getResources().getColor(R.color.message_notice_gray));
            followButton.setText(getContext().getString(R.string.message_notice_btn_attentioned));
            followButton.setBackgroundResource(R.drawable.btn_message_notice_op_unable);
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == followButton.getId()) {
            if (clickListener != null) {
                // Sends 2 as the position and -1 as the second index, with the current detail;
                // nothing happens when no listener is set.
                clickListener.clickView(v, 2, -1, detail);
            }
        } else if (id == avatarView.getId()) {
            if (detail != null) {
                Sogoker sogoker = detail.getSogoker();
                if (sogoker != null) {
                    // The seller's numeric id is passed to the personal page as a string.
                    ActivityRouter.openPersonalPageWithData(getContext(), String.valueOf(sogoker.getId()));
                }
            }
        }
    }

    public void setData(PostDetail data) {
        if (data == null)
            return;

        // Stored before the seller check, so a detail with no seller still changes what follow
        // clicks send, while the views keep their old content.
        this.detail = data;

        Sogoker sogoker = data.getSogoker();
        if (sogoker != null) {
            // The avatar URL is built from the seller id and avatar field, and the image is loaded
            // center-cropped.
            GlideUtils.loadCenterCrop(getContext(), ImageApi.getAvatarUrl(String.valueOf(sogoker.getId()), sogoker.getAvatar()), avatarView);
            userNameView.setText(sogoker.getUsername());

            updateFollowState(sogoker.isCan_follow());

            // A blank store name or intro hides that line. A later call with text shows the
            // line again.
            if (StringUtils.isBlank(sogoker.getStore_name())) {
                introTitleView.setVisibility(GONE);
            } else {
                introTitleView.setVisibility(VISIBLE);
                introTitleView.setText(sogoker.getStore_name());
            }
            if (StringUtils.isBlank(sogoker.getIntro())) {
                introView.setVisibility(GONE);
            } else {
                introView.setVisibility(VISIBLE);
                introView.setText(sogoker.getIntro());
            }
        }
    }
}
