/*
 * Fills friend-list rows with an avatar, a name, an optional intro and a letter header taken from
 * Friend records. The header shows the upper-cased first character of the friend's py value. It
 * appears only where that letter differs from the row above, so the list is grouped by letter only
 * when it arrives sorted by py. Avatars load through Glide as bitmaps, from the URL
 * ImageApi.getAvatarUrl builds from the friend's id and avatar. Row views are reused through a
 * holder kept in the view's tag.
 */
package com.alletra.kiinii.personal.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkBaseAdapter;
import com.alletra.kiinii.common.model.Friend;
import com.alletra.kiinii.common.util.StringUtils;
import com.alletra.kiinii.common.view.imageview.RoundImageView;
import com.alletra.kiinii.api.ImageApi;

import java.util.List;

public class FriendAdapter extends SgkBaseAdapter<Friend> {

    public FriendAdapter(Context context, List<Friend> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FriendViewHolder holder = null;
        if (convertView == null) {
            holder = new FriendViewHolder();
            convertView = View.inflate(getContext(), R.layout.item_personal_friends, null);
            holder.avatar = (RoundImageView) convertView.findViewById(R.id.img_personal_friend_avatar);
            holder.name = (TextView) convertView.findViewById(R.id.tv_personal_friend_name);
            holder.letterTag = (TextView) convertView.findViewById(R.id.tv_personal_friend_letter_tag);
            holder.letterTagContainer = (LinearLayout) convertView.findViewById(R.id.ll_persona_friend_letter_Tag);
            holder.intro = (TextView) convertView.findViewById(R.id.tv_personal_friend_intro);
            holder.flag = (TextView) convertView.findViewById(R.id.tv_personal_friend_flag);
            convertView.setTag(holder);
        } else {
            holder = (FriendViewHolder) convertView.getTag();
        }

        Friend friend = getItemAt(position);
        holder.name.setText(StringUtils.nullToEmpty(friend.getUsername()));
        Glide.with(getContext()).load(ImageApi.getAvatarUrl(String.valueOf(friend.getId()),friend.getAvatar())).asBitmap().into(holder.avatar);
        // Both branches set visibility so that a recycled row does not keep the previous friend's
        // intro state.
        if (StringUtils.isBlank(friend.getIntro())) {
            holder.intro.setVisibility(View.GONE);
        } else {
            holder.intro.setVisibility(View.VISIBLE);
            holder.intro.setText(friend.getIntro());
        }

        // This adapter hides the flag view on every row.
        holder.flag.setVisibility(View.GONE);

        // The letter stays empty when py is blank.
        String letter = "";
        if (StringUtils.isNotBlank(friend.getPy())) {
            letter = friend.getPy().substring(0, 1).toUpperCase();
        }

        // The first row always shows its header, even when the letter is empty, which gives a
        // visible but blank tag.
        if (position == 0) {
            holder.letterTagContainer.setVisibility(View.VISIBLE);
            holder.letterTag.setText(letter);
        } else {
            Friend tf = getItemAt(position - 1);
            // For example, a previous py of "wang" and a current py of "Wu" both give W, so the
            // header is hidden. A current py of "li" gives L, which differs, so the header is
            // shown.
            if (tf != null && StringUtils.isNotBlank(friend.getPy()) && StringUtils.isNotBlank(tf.getPy())) {
                String last = tf.getPy().substring(0, 1).toUpperCase();
                if (letter.equals(last)) {
                    holder.letterTagContainer.setVisibility(View.GONE);
                } else {
                    holder.letterTagContainer.setVisibility(View.VISIBLE);
                    holder.letterTag.setText(letter);
                }
            } else if (StringUtils.isNotBlank(letter)) {
                holder.letterTagContainer.setVisibility(View.VISIBLE);
                holder.letterTag.setText(letter);
            } else {
                holder.letterTagContainer.setVisibility(View.GONE);
            }
        }

        return convertView;
    }


    /**
     * Caches a row's six views so rebinding needs no lookups.
     */
    private static class FriendViewHolder {
        public RoundImageView avatar;
        public TextView name;
        public TextView letterTag;
        public LinearLayout letterTagContainer;
        public TextView intro;
        public TextView flag;
    }
}
