/*
 * Binds a list of RecommendUser entries to rows that show an avatar, a name, an intro, a
 * background taken from the user's first creation, and chat and follow buttons. getView inflates a
 * row once and caches its child views in a DesignerViewHolder. It also stores three click
 * listeners as keyed tags on the row, so a recycled row reuses the same listener objects and only
 * updates their position and user. Each listener passes a click to the adapter's itemClickListener
 * with a code: 0 for chat, 1 to follow, 2 when the user is already followed, and 3 for the avatar
 * or name.
 */
package com.alletra.kiinii.personal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkBaseAdapter;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.common.model.RecommendUser;
import com.alletra.kiinii.common.util.CollectionUtils;
import com.alletra.kiinii.common.util.GlideUtils;
import com.alletra.kiinii.common.util.SessionManager;
import com.alletra.kiinii.common.util.StringUtils;
import com.alletra.kiinii.common.view.imageview.RoundImageView;
import com.alletra.kiinii.api.ImageApi;
import com.bumptech.glide.Glide;

import java.util.List;

public class DesignerAdapter extends SgkBaseAdapter<RecommendUser> {

    public DesignerAdapter(Context context, List<RecommendUser> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DesignerViewHolder viewHolder = null;
        SgkItemClickListener<RecommendUser> onChatClickListener = null;
        SgkItemClickListener<RecommendUser> onFollowClickListener = null;
        SgkItemClickListener<RecommendUser> onAvatarClickListener = null;
        // A fresh row gets new listeners. One avatar listener is shared by the avatar and the
        // title, so tapping either one reports code 3.
        if (convertView == null) {
            viewHolder = new DesignerViewHolder();
            convertView = LayoutInflater.from(this.getContext()).inflate(R.layout.item_discovery_designer_no_creation,
                    null);
            viewHolder.avatar = (RoundImageView) convertView.findViewById(R.id.img_designer_avatar);
            viewHolder.title = (TextView) convertView.findViewById(R.id.tv_designer_interview_title);
            viewHolder.intro = (TextView) convertView.findViewById(R.id.tv_designer_intro);
            viewHolder.background = (ImageView) convertView.findViewById(R.id.img_designed_bg);
            viewHolder.chatButton = (ImageView) convertView.findViewById(R.id.img_discovery_chat);
            viewHolder.followButton = (ImageView) convertView.findViewById(R.id.img_discovery_follow);
            onChatClickListener = new ChatClickListener();
            onFollowClickListener = new FollowClickListener();
            onAvatarClickListener = new AvatarClickListener();
            viewHolder.chatButton.setOnClickListener(onChatClickListener);
            viewHolder.followButton.setOnClickListener(onFollowClickListener);
            viewHolder.avatar.setOnClickListener(onAvatarClickListener);
            viewHolder.title.setOnClickListener(onAvatarClickListener);
            // The holder goes in the plain tag slot and each listener goes under its own view's
            // id, so the recycled branch below can fetch all four back. Keyed setTag requires
            // resource ids as keys, and these view ids are resource ids.
            convertView.setTag(viewHolder);
            convertView.setTag(viewHolder.chatButton.getId(), onChatClickListener);
            convertView.setTag(viewHolder.followButton.getId(), onFollowClickListener);
            convertView.setTag(viewHolder.avatar.getId(), onAvatarClickListener);
        } else {
            // These unchecked casts hold because only the branch above stores tags on rows from
            // this adapter.
            viewHolder = (DesignerViewHolder) convertView.getTag();
            onChatClickListener = (SgkItemClickListener<RecommendUser>) convertView
                    .getTag(viewHolder.chatButton.getId());
            onFollowClickListener = (SgkItemClickListener<RecommendUser>) convertView.getTag(viewHolder.followButton
                    .getId());
            onAvatarClickListener = (SgkItemClickListener<RecommendUser>) convertView.getTag(viewHolder.avatar.getId());
        }
        RecommendUser user = this.getItemAt(position);

        // The position is updated for every row. The listeners' data and the row's contents change
        // only when the item is non-null, so for a null item the row keeps what it showed before.
        onChatClickListener.setPos(position);
        onFollowClickListener.setPos(position);
        onAvatarClickListener.setPos(position);
        if (user != null) {
            onChatClickListener.setData(user);
            onFollowClickListener.setData(user);
            onAvatarClickListener.setData(user);
            // The avatar URL is built from the user's id, converted to a string, and the avatar
            // field.
            GlideUtils.loadCenterCropBitmap(getContext(),
                    ImageApi.getAvatarUrl(String.valueOf(user.getId()), user.getAvatar()), viewHolder.avatar);
            viewHolder.title.setText(StringUtils.nullToEmpty(user.getUsername()));
            viewHolder.intro.setText(StringUtils.nullToEmpty(user.getIntro()));
            // Only the first creation's cover is used, and its photo URL also carries the session
            // user token.
            if (CollectionUtils.isNotEmptyList(user.getCreations())) {
                RecommendUser.Creations creation = user.getCreations().get(0);
                String url = ImageApi.getPhotoUrlForKey(creation.getCover_photo(), SessionManager.getUserToken(this
                        .getContext()));
                GlideUtils.loadCenterCrop(getContext(), url, viewHolder.background);
            } else {
                // A recycled row may still show, or still be loading, an earlier user's
                // background. Clearing the Glide request and the drawable keeps that image from
                // showing or arriving later.
                Glide.clear(viewHolder.background);
                viewHolder.background.setImageDrawable(null);
            }
            // The follow state comes from the "follow" key of the user's additional map, and it
            // chooses between the followed and follow icons.
            if (CollectionUtils.getBooleanValue(user.get_additional(), "follow")) {
                viewHolder.followButton.setImageResource(R.mipmap.ic_followed_user);
            } else {
                viewHolder.followButton.setImageResource(R.mipmap.ic_follow_user);
            }
        }

        return convertView;
    }

    /**
     * Holds the row's child views so a recycled row skips the findViewById lookups.
     */
    private static class DesignerViewHolder {

        public RoundImageView avatar;

        public TextView title;

        public TextView intro;

        public ImageView background;

        public ImageView chatButton;

        public ImageView followButton;

    }

    /**
     * Always reports code 0, whatever viewType it is given.
     */
    private class ChatClickListener extends SgkItemClickListener<RecommendUser> {

        @Override
        public void clickView(View v, int viewType, int pos, RecommendUser data) {
            if (itemClickListener != null) {
                itemClickListener.clickView(v, 0, pos, data);
            }
        }
    }

    /**
     * The code is chosen from the follow flag at click time, not at bind time. A user whose
     * additional map holds follow as true reports 2, meaning already followed, and any other user
     * reports 1.
     */
    private class FollowClickListener extends SgkItemClickListener<RecommendUser> {

        @Override
        public void clickView(View v, int viewType, int pos, RecommendUser data) {
            if (itemClickListener != null) {
                if (CollectionUtils.getBooleanValue(data.get_additional(), "follow")) {
                    itemClickListener.clickView(v, 2, pos, data);
                } else {
                    itemClickListener.clickView(v, 1, pos, data);
                }
            }
        }
    }

    /**
     * Used for both the avatar and the title, and reports code 3.
     */
    private class AvatarClickListener extends SgkItemClickListener<RecommendUser> {

        @Override
        public void clickView(View v, int viewType, int pos, RecommendUser data) {
            if (itemClickListener != null) {
                itemClickListener.clickView(v, 3, pos, data);
            }
        }
    }

}
