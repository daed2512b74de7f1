/*
 * Sets a post's status line to show that the current user reprinted it or favoured it, with an
 * icon and a formatted time, or else hides the line. The reprint check wins: the favourite list is
 * only examined when the current user is not among the sharers of a post marked as shared.
 */
package com.alletra.kiinii.publish.badge;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.common.model.Publish;
import com.alletra.kiinii.common.util.CollectionUtils;
import com.alletra.kiinii.common.util.DateUtils;

import java.util.List;

public class PublishBadgeBinder {

    public static void bindStatus(Publish userItem, TextView tvStatus) {
        final int currentUserId = userItem.getCurrentUserId();
        List<Integer> shared_by = userItem.getShared_by();
        boolean share = false;
        // The current user counts as a sharer only if is_shared is true and their id is in
        // shared_by; the ids are unboxed, so a null entry would throw.
        if (CollectionUtils.isNotEmptyList(shared_by) && userItem.is_shared()) {
            for (int userId : shared_by) {
                if (userId == currentUserId) {
                    share = true;
                    break;
                }
            }
        }
        if (share) {
            tvStatus.setVisibility(View.VISIBLE);

            Drawable drawable = tvStatus.getResources().getDrawable(R.mipmap.ic_post_bottom_reprint);
            // setCompoundDrawables draws the drawable within its own bounds, so they are set to
            // its minimum size first; otherwise the bounds stay empty and the icon does not show.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvStatus.setCompoundDrawables(drawable, null, null, null);
            tvStatus.setText(String.format(tvStatus.getResources().getString(R.string.format_time_reprint), DateUtils.formatSecondsDateTime(userItem.getShared_at())));
        } else {

            boolean collection = false;
            List<Integer> favoured_by = userItem.getFavoured_by();
            if (CollectionUtils.isNotEmptyList(favoured_by)) {
                for (int userId : favoured_by) {
                    if (userId == currentUserId) {
                        collection = true;
                        break;
                    }
                }
            }
            if (collection) {
                tvStatus.setVisibility(View.VISIBLE);

                Drawable drawable = tvStatus.getResources().getDrawable(R.mipmap.ic_post_bottom_favourite);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tvStatus.setCompoundDrawables(drawable, null, null, null);
                // A favoured time of zero or less shows the fixed "already liked" text instead of
                // a time.
                if (userItem.getFavoured_time() > 0) {
                    tvStatus.setText(String.format(tvStatus.getResources().getString(R.string.format_time_like), DateUtils.formatSecondsDateTime(userItem.getFavoured_time())));
                } else {

                    tvStatus.setText(tvStatus.getResources().getString(R.string.content_already_like));
                }
            } else {
                // Every branch sets the visibility, so a reused TextView is always reset.
                tvStatus.setVisibility(View.GONE);
            }
        }
    }
}
