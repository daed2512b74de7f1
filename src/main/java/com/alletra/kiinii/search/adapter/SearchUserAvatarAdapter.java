/*
 * RecyclerView adapter that shows matched users as small round avatars. getViewHolder builds an
 * oval RoundedImageView sized to the small-avatar dimension. onBindViewHolder works only on rows
 * of type 100: it builds the avatar URL from the user's id and avatar field, loads it with a Glide
 * center crop, and forwards taps to mSgkOnClickListener with the user and position.
 */
package com.alletra.kiinii.search.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.base.adapter.SgkRecycleAdapter;
import com.alletra.kiinii.common.model.SearchResult;
import com.alletra.kiinii.common.util.GlideUtils;
import com.alletra.kiinii.api.ImageApi;

import java.util.List;

/**
 * 搜索结果中的用户头像分类
 */
public class SearchUserAvatarAdapter extends SgkRecycleAdapter<SearchResult> {

    public SearchUserAvatarAdapter(Context context, RecyclerView recyclerView, List<SearchResult> list) {
        super(context, recyclerView, list);
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(ViewGroup parent, int viewType) {

        RoundedImageView roundView = new RoundedImageView(getContext());
        roundView.setOval(true);
        // Width and height are the same diameter, so the oval draws as a circle.
        int diameter = getContext().getResources().getDimensionPixelSize(R.dimen.common_small_avatar_diameter);
        roundView.setLayoutParams(new RecyclerView.LayoutParams(diameter, diameter));
        return new AvatarHolder(roundView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only type 100 rows are bound; rows of any other type are left as built.
        if (getItemViewType(position) != 100) {
            return;
        }
        SearchResult searchResult = getData(position);
        String avatarUrl = ImageApi.getAvatarUrl(String.valueOf(searchResult.getId()), searchResult.getAvatar());
        GlideUtils.loadCenterCrop(getContext(), avatarUrl, (ImageView) holder.itemView);

        AvatarHolder avatarHolder = (AvatarHolder) holder;
        // Built once per holder and stored on it, so a recycled holder reuses the same click
        // listener.
        if (null == avatarHolder.clickTag) {
            avatarHolder.clickTag = new SgkItemClickListener<SearchResult>() {

                @Override
                public void clickView(View v, int type, int pos, SearchResult t) {
                    if (null != mSgkOnClickListener) {
                        mSgkOnClickListener.clickView(v, type, pos, t);
                    }
                }
            };
            holder.itemView.setOnClickListener(avatarHolder.clickTag);
        }
        // Refreshed on every bind, so a tap reports the user now shown in the holder.
        avatarHolder.clickTag.setData(searchResult);
        avatarHolder.clickTag.setPos(position);
    }

    private static class AvatarHolder extends RecyclerView.ViewHolder {

        public SgkItemClickListener<SearchResult> clickTag;

        public AvatarHolder(View itemView) {
            super(itemView);
        }
    }
}
