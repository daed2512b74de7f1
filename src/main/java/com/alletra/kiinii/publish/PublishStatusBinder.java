/*
 * Sets a post's status label for the current user. A share line with the share time takes
 * priority, then a like line with the like time or a plain liked text, and otherwise the label is
 * hidden. Each list is scanned for the current user's id, stopping at the first match.
 */
package com.alletra.kiinii.publish;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.common.model.Publish;
import com.alletra.kiinii.common.util.DateUtils;
import com.alletra.kiinii.common.util.CollectionUtils;

import java.util.List;

public class PublishStatusBinder {
    public static void bindStatus(Publish publish, TextView textView) {
        // Update shared status, likes status
        boolean currentUserIsShared = false;
        boolean currentUserIsFavoured = false;
        final int currentUserId = publish.getCurrentUserId();

        List<Integer> shared_by = publish.getShared_by();
        // A share counts only when is_shared() is true as well as the user's id appearing in
        // shared_by, whereas a like below needs only the id in favoured_by.
        if (CollectionUtils.isNotEmptyList(shared_by) && publish.is_shared()) {
            for (int passerId : shared_by) {
                if (passerId == currentUserId){
                    currentUserIsShared = true;
                    break;
                }
            }
        }

        if (currentUserIsShared) {
            textView.setVisibility(View.VISIBLE);
            Drawable drawable = textView.getResources().getDrawable(R.mipmap.ic_post_bottom_reprint);
            // setCompoundDrawables draws nothing unless bounds are set, so the icon is sized to
            // its own minimum width and height.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            textView.setCompoundDrawables(drawable, null, null, null);
            textView.setText(String.format(textView.getResources().getString(R.string.format_time_reprint),
                    DateUtils.formatSecondsDateTime(publish.getShared_at())));
            // Returning here stops the like branch from overwriting the label, so a post both
            // shared and liked by the user shows only the share line.
            return;
        }

        List<Integer> favoured_by = publish.getFavoured_by();
        if (CollectionUtils.isNotEmptyList(favoured_by)) {
            for (int passerId : favoured_by) {
                if (passerId == currentUserId){
                    currentUserIsFavoured = true;
                    break;
                }
            }
        }

        if (currentUserIsFavoured) {
            textView.setVisibility(View.VISIBLE);
            Drawable drawable = textView.getResources().getDrawable(R.mipmap.ic_post_bottom_favourite);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            textView.setCompoundDrawables(drawable, null, null, null);
            // A favoured time of zero or below is treated as unknown, so the text without a time
            // is used instead.
            if (publish.getFavoured_time() > 0L) {
                textView.setText(String.format(textView.getResources().getString(R.string.format_time_like),
                    DateUtils.formatSecondsDateTime(publish.getFavoured_time())));
            } else {
                textView.setText(textView.getResources().getString(R.string.content_already_like));
            }
        } else {
            // GONE also drops the label from the layout, not just from view.
            textView.setVisibility(View.GONE);
        }

    }
}
