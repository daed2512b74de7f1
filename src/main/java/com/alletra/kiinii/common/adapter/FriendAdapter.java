/*
 * Builds each row of a friend list in code rather than from an XML layout. A row is a gray letter
 * header above a white strip that holds a checkbox, a round avatar and a name. Views are created
 * only when no recycled row is passed in, and they are kept in a ViewHolder stored as the row's
 * tag. Each call then rebinds the name, the avatar image, the checked state and a reused click
 * listener. The header shows the uppercased first character of the friend's py value and is hidden
 * when the previous row starts with the same character, so rows appear grouped by letter.
 */
package com.alletra.kiinii.common.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.alletra.kiinii.R;
import com.alletra.kiinii.api.ImageApi;
import com.alletra.kiinii.base.adapter.SgkBaseAdapter;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.common.model.Friend;
import com.alletra.kiinii.common.util.StringUtils;

import java.util.List;

public class FriendAdapter extends SgkBaseAdapter<Friend> {
    /**
     * One instance is shared by the outer vertical row and the inner horizontal strip: full width,
     * height wrapping content.
     */
    private AbsListView.LayoutParams fullWidthParams;
    /**
     * Scratch reference that is reassigned for each child, so margins can be set on the params
     * object just attached to that child.
     */
    private LinearLayout.LayoutParams layoutParams;
    /**
     * Pixel size that the row paddings derive from; for example, 30 px gives the header 10 px top
     * and bottom padding (edgeMargin / 3) and the strip 15 px (edgeMargin / 2).
     */
    private int edgeMargin;

    public FriendAdapter(Context context, List<Friend> data) {
        super(context, data);
        // 内容满屏的
        fullWidthParams = new AbsListView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Resolved once here instead of on every bind; getDimensionPixelSize converts the
        // dimension to whole pixels.
        edgeMargin = context.getResources().getDimensionPixelSize(R.dimen.common_margin_screen_edge);
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // A non-null view is a recycled row that already holds its children, so only its tag is
        // read.
        if (view == null) {
            holder = new ViewHolder();
            LinearLayout topLayout = new LinearLayout(getContext());
            view = topLayout;
            topLayout.setLayoutParams(fullWidthParams);
            topLayout.setOrientation(LinearLayout.VERTICAL);

            TextView header = new TextView(getContext());
            topLayout.addView(header);
            header.setLayoutParams(layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            header.setPadding(edgeMargin, edgeMargin / 3, edgeMargin, edgeMargin / 3);
            header.setBackgroundResource(R.color.common_bg_gray_white);
            header.setTextColor(getContext().getResources().getColor(R.color.common_text_gray));


            LinearLayout layout = new LinearLayout(getContext());
            layout.setBackgroundResource(R.color.common_white);
            layout.setLayoutParams(fullWidthParams);
            topLayout.addView(layout);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setGravity(Gravity.CENTER_VERTICAL);
            layout.setPadding(0, edgeMargin / 2, 0, edgeMargin / 2);


            CheckBox checkBox = new CheckBox(getContext());
            layout.addView(checkBox);
            checkBox.setLayoutParams(layoutParams = new LinearLayout.LayoutParams(getContext().getResources().getDimensionPixelSize(R.dimen.common_small_ic_width_and_height),
                    getContext().getResources().getDimensionPixelSize(R.dimen.common_small_ic_width_and_height)));
            // Changes the params already attached to the checkbox, before the row is first laid
            // out, giving it equal margins on the left and right.
            layoutParams.setMargins(edgeMargin, 0, edgeMargin, 0);
            checkBox.setBackgroundResource(R.drawable.selector_check_contactor);
            // A transparent button drawable hides the stock check mark, so only the selector
            // background shows the checked state.
            checkBox.setButtonDrawable(new ColorDrawable(getContext().getResources().getColor(R.color.common_transparent)));

            RoundedImageView avatar = new RoundedImageView(getContext());
            layout.addView(avatar);
            avatar.setLayoutParams(layoutParams = new LinearLayout.LayoutParams(getContext().getResources().getDimensionPixelSize(R.dimen.common_small_avatar_diameter),
                    getContext().getResources().getDimensionPixelSize(R.dimen.common_small_avatar_diameter)));
            avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
            avatar.setOval(true);


            TextView name = new TextView(getContext());
            layout.addView(name);
            name.setLayoutParams(layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            layoutParams.setMargins(edgeMargin, 0, 0, 0);
            name.setTextColor(getContext().getResources().getColor(R.color.common_green_b59c));
            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

            holder.avatar = avatar;
            holder.name = name;
            holder.checkBox = checkBox;
            holder.header = header;
            // The holder kept as the tag lets later binds reach the four children without
            // searching the view tree.
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        Friend friend = getItemAt(position);
        holder.name.setText(StringUtils.nullToEmpty(friend.getUsername()));


        // The avatar URL is built from the friend's id, as a string, and the avatar field; loading
        // into the same recycled ImageView replaces any earlier Glide request for it.
        Glide.with(getContext()).load(ImageApi.getAvatarUrl(String.valueOf(friend.getId()), friend.getAvatar()))
                .asBitmap()
                .into(holder.avatar);
        // Both branches set the state explicitly, because a recycled checkbox still carries the
        // previous friend's state.
        if (friend.isCheckable()) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }

        // One listener per checkbox, created on first bind and kept in the checkbox tag. Later
        // binds only update its position and data; for example, a row reused from position 3 for
        // position 17 reports 17 when clicked.
        SgkItemClickListener clickListener = (SgkItemClickListener) holder.checkBox.getTag();
        if (clickListener == null) {
            clickListener = new SgkItemClickListener<Friend>() {
                @Override
                public void clickView(View view, int type, int pos, Friend friend) {
                    // itemClickListener is read at click time, so a listener set after the adapter
                    // was built is still reached.
                    if (itemClickListener != null) {
                        itemClickListener.clickView(view, type, pos, friend);
                    }
                }
            };
            holder.checkBox.setOnClickListener(clickListener);
            holder.checkBox.setTag(clickListener);
        }
        clickListener.setPos(position);
        clickListener.setData(friend);


        // Requires py to have at least one character; for example, "zhang" gives "Z".
        String header = friend.getPy().substring(0, 1).toUpperCase();
        // The first row always shows its header.
        if (position == 0) {
            holder.header.setVisibility(View.VISIBLE);
            holder.header.setText(header);
        } else {
            // Compares letters with the previous item; for example, "li" followed by "lu" hides
            // the header on the second row, while "lu" followed by "ma" shows "M".
            Friend pre_friend = getItemAt(position - 1);
            if (pre_friend != null) {
                String pre_header = pre_friend.getPy().substring(0, 1).toUpperCase();
                if (header.equals(pre_header)) {
                    holder.header.setVisibility(View.GONE);
                } else {
                    holder.header.setText(header);
                    holder.header.setVisibility(View.VISIBLE);
                }
            }
        }
        return view;
    }

    /**
     * Holds the four child views built in getView, so binding can reach them directly.
     */
    private static class ViewHolder {
        public CheckBox checkBox;
        public RoundedImageView avatar;
        public TextView name;
        public TextView header;
    }
}
