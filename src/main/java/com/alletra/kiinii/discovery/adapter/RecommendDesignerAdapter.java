/*
 * Recycler adapter for recommended designers that builds each card in code. Each card is a 130 dp
 * wide white RelativeLayout holding a top-right fork icon and a centered vertical column with an
 * oval avatar, a name, a one-line intro and a follow button. Binding sets the follow button's look
 * from whether the user can be followed and loads the avatar. Three listeners per card, each kept
 * in a view tag, forward clicks with click type 2 for follow, 22 for the fork icon and 28 for the
 * avatar or name.
 */
package com.alletra.kiinii.discovery.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.base.adapter.SgkRecycleAdapter;
import com.alletra.kiinii.common.model.RecommendUser;
import com.alletra.kiinii.common.util.DensityUtil;
import com.alletra.kiinii.common.util.GlideUtils;
import com.alletra.kiinii.common.util.StringUtils;
import com.alletra.kiinii.api.ImageApi;

import java.util.List;

/**
 * 推荐设计师付配器
 */

public class RecommendDesignerAdapter extends SgkRecycleAdapter<RecommendUser> {

    public RecommendDesignerAdapter(Context context, RecyclerView recyclerView, List<RecommendUser> listItems) {
        super(context, recyclerView, listItems);
    }

    /**
     * Every view type gets the same card; only type 100 positions are bound.
     */
    @Override
    public RecyclerView.ViewHolder getViewHolder(ViewGroup parent, int viewType) {
        // 在这里定义布局
        // 总布局
        RelativeLayout container = new RelativeLayout(getContext());
        // Width is 130 dp converted to pixels; height wraps the column.
        container.setLayoutParams(new RelativeLayout.LayoutParams(DensityUtil.dp2px(getContext(), 130), ViewGroup.LayoutParams.WRAP_CONTENT));
        container.setBackgroundResource(R.color.common_white);
        // The screen-edge margin doubles as padding and spacing throughout the card, halved for
        // the name's sides and bottom.
        int padding = getContext().getResources().getDimensionPixelSize(R.dimen.common_margin_screen_edge);
        // 右上角图标
        RelativeLayout forkContainer = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams forkLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        forkLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        // The fork icon sits at the container's right edge with 8 dp top and right margins.
        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(R.mipmap.ic_fork_gray);
        RelativeLayout.LayoutParams imageLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        imageLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        imageLP.setMargins(0, DensityUtil.dp2px(getContext(), 8), DensityUtil.dp2px(getContext(), 8), 0);
        imageView.setLayoutParams(imageLP);
        forkContainer.addView(imageView);
        // Added before the info column, so the column is drawn above it in the RelativeLayout.
        container.addView(forkContainer);
        // 包含信息的线性布局
        LinearLayout infoLayout = new LinearLayout(getContext());
        // The column fills the card and starts one padding below its top edge.
        RelativeLayout.LayoutParams infoLayoutLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        infoLayoutLP.setMargins(0, padding, 0, 0);
        infoLayout.setLayoutParams(infoLayoutLP);
        // Centering puts the avatar, name, intro and button on the card's vertical axis.
        infoLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        infoLayout.setOrientation(LinearLayout.VERTICAL);
        container.addView(infoLayout);
        // 头像
        RoundedImageView avatarView = new RoundedImageView(getContext());
        // The avatar is a 60 dp square clipped to an oval.
        int wh = DensityUtil.dp2px(getContext(), 60);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(wh, wh);
        avatarView.setOval(true);
        avatarView.setLayoutParams(lp);
        infoLayout.addView(avatarView);
        // 名字
        TextView nameView = new TextView(getContext());
        // Name and intro both use 14 sp; the intro is gray and the name black.
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        nameView.setTextColor(getContext().getResources().getColor(R.color.common_black));
        nameView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Name text is kept to one line, with 10 dp above it.
        nameView.setPadding(padding/2, DensityUtil.dp2px(getContext(), 10), padding/2, padding/2);
        nameView.setSingleLine(true);
        infoLayout.addView(nameView);
        // 介绍
        TextView introView = new TextView(getContext());
        introView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        introView.setTextColor(getContext().getResources().getColor(R.color.common_gray_a9a9));
        introView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        introView.setPadding(padding, DensityUtil.dp2px(getContext(), 4), padding, 0);
        introView.setSingleLine(true);
        // Long intros are cut to one line ending in an ellipsis.
        introView.setEllipsize(TextUtils.TruncateAt.END);
        infoLayout.addView(introView);
        // 关注按钮
        Button followButton = new Button(getContext(),
                null,
                R.style.MessageOpButton);
        // The starting look matches the can-follow state that is set again on bind.
        followButton.setTextColor(getContext().getResources().getColor(R.color.common_green_d46e));
        followButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        followButton.setText(getContext().getString(R.string.common_follow));
        followButton.setBackgroundResource(R.drawable.btn_follow_rect_green_boader);
        // The button is fixed at 96 by 22 dp, with one padding above and below.
        LinearLayout.LayoutParams buttonLP = new LinearLayout.LayoutParams(DensityUtil.dp2px(getContext(), 96),
                DensityUtil.dp2px(getContext(), 22));
        buttonLP.setMargins(0, padding, 0, padding);
        followButton.setLayoutParams(buttonLP);
        followButton.setGravity(Gravity.CENTER);
        infoLayout.addView(followButton);

        // Views are built in code, so the holder gets direct references instead of lookups.
        DesignerViewHolder viewHolder = new DesignerViewHolder(container);
        viewHolder.avatarView = avatarView;
        viewHolder.nameView = nameView;
        viewHolder.introView = introView;
        viewHolder.followButton = followButton;
        viewHolder.forkContainer = forkContainer;
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 100) {
            RecommendUser data = getData(position);
            DesignerViewHolder viewHolder = (DesignerViewHolder) holder;
            // 关注
            SgkItemClickListener<RecommendUser> itemClickListener = (SgkItemClickListener) viewHolder.followButton.getTag();
            if (itemClickListener == null) {
                itemClickListener = new SgkItemClickListener<RecommendUser>() {
                    @Override
                    public void clickView(View v, int clickType, int pos, RecommendUser data) {
                        if (mSgkOnClickListener != null) {
                            // The incoming click type is dropped; the fixed type tells the
                            // receiver which control was tapped.
                            mSgkOnClickListener.clickView(v, 2, pos, data);
                        }
                    }
                };
                viewHolder.followButton.setTag(itemClickListener);
                viewHolder.followButton.setOnClickListener(itemClickListener);
            }
            // Position and data are refreshed on every bind so a recycled card reports its current
            // designer.
            itemClickListener.setPos(position);
            itemClickListener.setData(data);
            // 右上角图标
            itemClickListener = (SgkItemClickListener) viewHolder.forkContainer.getTag();
            if (itemClickListener == null) {
                itemClickListener = new SgkItemClickListener<RecommendUser>() {
                    @Override
                    public void clickView(View v, int clickType, int pos, RecommendUser data) {
                        if (mSgkOnClickListener != null) {
                            // Type 22 marks a tap anywhere on the fork container, which wraps the
                            // icon.
                            mSgkOnClickListener.clickView(v, 22, pos, data);
                        }
                    }
                };
                viewHolder.forkContainer.setTag(itemClickListener);
                viewHolder.forkContainer.setOnClickListener(itemClickListener);
            }
            // Rebound like the follow listener so the fork click reports the current position.
            itemClickListener.setPos(position);
            itemClickListener.setData(data);
            // 头像 or 名字
            itemClickListener = (SgkItemClickListener) viewHolder.nameView.getTag();
            if (itemClickListener == null) {
                itemClickListener = new SgkItemClickListener<RecommendUser>() {
                    @Override
                    public void clickView(View v, int clickType, int pos, RecommendUser data) {
                        if (mSgkOnClickListener != null) {
                            mSgkOnClickListener.clickView(v, 28, pos, data);
                        }
                    }
                };
                viewHolder.nameView.setTag(itemClickListener);
                viewHolder.avatarView.setOnClickListener(itemClickListener); // 头像
                viewHolder.nameView.setOnClickListener(itemClickListener); // 名字
            }
            itemClickListener.setPos(position);
            itemClickListener.setData(data);

            // 显示信息
            if (data.isCan_follow()) {
                viewHolder.followButton.setTextColor(getContext().getResources().getColor(R.color.common_green_d46e));
                viewHolder.followButton.setText(getContext().getString(R.string.common_follow));
                viewHolder.followButton.setBackgroundResource(R.drawable.btn_follow_rect_green_boader);
            } else {
                viewHolder.followButton.setTextColor(getContext().getResources().getColor(R.color.common_gray_8888));
                viewHolder.followButton.setText(getContext().getString(R.string.common_followed));
                viewHolder.followButton.setBackgroundResource(R.drawable.shapre_btn_followed_rect_green_boader);
            }

            // A null username or intro shows as empty text.
            viewHolder.nameView.setText(StringUtils.nullToEmpty(data.getUsername()));
            // The avatar URL comes from the designer id as a string and the avatar value; no user
            // token is passed here, unlike the other adapters' photo URLs.
            GlideUtils.loadCenterCrop(
                    getContext(), ImageApi.getAvatarUrl(String.valueOf(data.getId()), data.getAvatar()), viewHolder.avatarView);
            viewHolder.introView.setText(StringUtils.nullToEmpty(data.getIntro()));
        }
    }

    /**
     * Plain holder whose fields are filled by getViewHolder rather than the constructor.
     */
    private static class DesignerViewHolder extends RecyclerView.ViewHolder {

        // 头像
        public RoundedImageView avatarView;
        // 名称
        public TextView nameView;
        // 介绍
        public TextView introView;
        // 关注
        public Button followButton;
        // 右上角图标
        public RelativeLayout forkContainer;

        public DesignerViewHolder(View itemView) {
            super(itemView);
        }
    }
}
