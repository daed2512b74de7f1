/*
 * Provides shared behaviour for published-post rows: after a subclass inflates its layout, it
 * finds the tag-info and "reprinted by" text views. setData hides the tag info, then either binds
 * a status badge and hides the reprint line when the post carries a positive current user id, or
 * shows the reprint line according to the post's shared flag. showReprintBy fills that line with
 * the logged-in user's name, drawn in green.
 */
package com.alletra.kiinii.publish.view.post;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.view.BLinearLayout;
import com.alletra.kiinii.common.model.Publish;
import com.alletra.kiinii.common.model.User;
import com.alletra.kiinii.common.util.SessionManager;
import com.alletra.kiinii.publish.badge.PublishBadgeBinder;

public class BasePost extends BLinearLayout {

    //标签信息
    private TextView extraTagInfoView;
    //转载来源
    private TextView reprintByView;

    public BasePost(Context context) {
        super(context);
    }

    @Override
    protected void initAttrs(Context context, AttributeSet attrs, int defStyleAttr) {

    }

    @Override
    protected void inflateLayout(int layoutResId) {
        // Subclasses inflate through this method, so every layout they pass must contain both
        // tv_extra_tag_info and tv_reprint_by.
        super.inflateLayout(layoutResId);

        extraTagInfoView = (TextView) findView(R.id.tv_extra_tag_info);
        reprintByView = (TextView) findView(R.id.tv_reprint_by);
    }

    /**
     * Needs a current user when show is true, because the username is read straight from the
     * session. If the template is "Shared by %s" and the name is "amy", index is 10 and the span
     * covers characters 10 to 13. When the name is not found, the text is left as it was.
     */
    protected void showReprintBy(boolean show) {
        if (show) {
            reprintByView.setVisibility(VISIBLE);

            User user = SessionManager.getCurrentUser();
            String data = String.format(getResources().getString(R.string.common_shared_by_somebody), user.getUsername());

            int index = data.indexOf(user.getUsername());
            if (index != -1) {
                SpannableString spannableString = new SpannableString(data);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.common_green_b59c));
                spannableString.setSpan(colorSpan, index, index + user.getUsername().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                reprintByView.setText(spannableString);
            }

        } else {
            reprintByView.setVisibility(GONE);
        }
    }

    protected void setData(Publish post) {
        extraTagInfoView.setVisibility(GONE);

        // A positive current user id means the badge binder sets the tag view's status and the
        // reprint line stays hidden; otherwise only the shared flag decides.
        if (post.getCurrentUserId() > 0) {
            PublishBadgeBinder.bindStatus(post, extraTagInfoView);
            showReprintBy(false);
        } else {
            showReprintBy(post.is_shared_by());
        }
    }
}
