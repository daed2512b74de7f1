/*
 * Shows a favourite count and a horizontal strip of commenter avatars, capped at five users. The
 * whole view is one click target that forwards code 64 through the inherited item click.
 * setUserList feeds the avatar adapter.
 */
package com.alletra.kiinii.message.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkRecycleAdapter;
import com.alletra.kiinii.base.view.BRelativeLayout;
import com.alletra.kiinii.common.model.CommentUser;
import com.alletra.kiinii.common.util.CollectionUtils;
import com.alletra.kiinii.common.view.recycleview.HorizontalItemDecoration;
import com.alletra.kiinii.message.adapter.FavouriteUserAvatarAdapter;

import java.util.List;

public class CommentUserList extends BRelativeLayout {

    private TextView favouriteCountText;
    private SgkRecycleAdapter<CommentUser> avatarAdapter;

    public CommentUserList(Context context) {
        super(context);
    }

    private void bindClickListener() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClick(view, 64);
            }
        });
    }

    @Override
    protected void initAttrs(Context context, AttributeSet attrs, int defStyle) {
        inflateLayout(R.layout.view_common_dialog_comment_user_list);

        favouriteCountText = (TextView) findView(R.id.tv_comment_favourite_num);
        RecyclerView userList = (RecyclerView) findView(R.id.recycle_comment_user_list);
        avatarAdapter = new FavouriteUserAvatarAdapter(getContext(), userList, null);
        // Avatars scroll horizontally, with a common_margin_screen_edge gap added by the item
        // decoration.
        userList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        userList.addItemDecoration(new HorizontalItemDecoration(getResources().getDimensionPixelSize(R.dimen.common_margin_screen_edge)));
        userList.setAdapter(avatarAdapter);

        bindClickListener();
    }

    public void setFavouriteCount(int count) {
        // The count fills the placeholder in the common_comment_favourite_count format string.
        favouriteCountText.setText(String.format(getContext().getString(R.string.common_comment_favourite_count), count));
    }

    public void setUserList(List<CommentUser> users) {
        // Null or empty lists are ignored, so the strip keeps showing the previous avatars.
        if (CollectionUtils.isNotEmptyList(users)) {
            if (users.size() > 5) {
                // Keeps only the first five entries, as a subList view of the caller's list; for
                // example, eight users show the first five.
                users = users.subList(0, 5);
            }
            avatarAdapter.refreshNotify(users);
        }
    }
}
