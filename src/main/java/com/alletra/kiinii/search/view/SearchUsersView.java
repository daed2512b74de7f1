/*
 * One row in a list of user search results, using the same user-info layout as the header card.
 * setData fills the avatar, name, intro, tags and follow state from one result and stores it. Taps
 * are reported through the base class with code 2 or 3 for the follow button, chosen from the
 * stored result's follow flag, and code 113 for a tap anywhere on the row.
 */
package com.alletra.kiinii.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.base.view.BRelativeLayout;
import com.alletra.kiinii.api.ImageApi;
import com.alletra.kiinii.view.callback.DataView;
import com.alletra.kiinii.common.model.SearchResult;
import com.alletra.kiinii.common.util.CollectionUtils;
import com.alletra.kiinii.common.util.GlideUtils;
import com.alletra.kiinii.common.util.StringUtils;
import com.alletra.kiinii.common.view.imageview.RoundImageView;

public class SearchUsersView extends BRelativeLayout implements View.OnClickListener, DataView<SearchResult> {
    private RoundImageView avatarView;
    private TextView nameText;
    private TextView introText;
    private TextView tagText;
    private TextView followText;
    private LinearLayout followLayout;
    private ImageView followIcon;
    /**
     * Stored by setData and read only to choose the follow code; the data sent with clicks comes
     * from elsewhere.
     */
    private SearchResult result;
    private View rowView;

    public SearchUsersView(Context context) {
        super(context);
    }

    @Override
    protected void initAttrs(Context context, AttributeSet attrs, int defStyleAttr) {
        inflateLayout(R.layout.item_common_search_user_info);
        avatarView = (RoundImageView) findView(R.id.img_user_avatar);
        nameText = (TextView) findView(R.id.tv_search_user_name);
        introText = (TextView) findView(R.id.tv_search_user_intro);
        tagText = (TextView) findView(R.id.tv_search_user_tag);
        followText = (TextView) findView(R.id.tv_follow);
        followLayout = (LinearLayout) findView(R.id.ll_search_follow);
        followIcon = (ImageView) findView(R.id.img_follow);
        rowView = findView(R.id.rootView);
        followLayout.setOnClickListener(this);
        // The root view is clickable, so a tap anywhere outside the follow button counts as a row
        // tap.
        rowView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == followLayout.getId()) {
            // Before setData has stored a result, follow taps are dropped.
            if (result != null) {
                if (result.isCan_follow()) {
                    // The code is chosen from the result field, but the position and data sent
                    // come from the listener. Code 2 when the user can be followed, 3 otherwise.
                    clickView(view, 2, clickListener.getPos(), clickListener.getData());
                } else {
                    clickView(view, 3, clickListener.getPos(),
                            clickListener.getData());
                }
            }
        } else if (viewId == rowView.getId()) {
            // Row taps are sent with code 113 whether or not a result has been stored.
            clickView(view, 113, clickListener.getPos(), clickListener
                    .getData());
        }
    }

    @Override
    public void setSgkOnClickListener(SgkItemClickListener<SearchResult> sgkItemClickListener) {
        // Registration is forwarded to the base class's setOnClickEvent.
        super.setOnClickEvent(sgkItemClickListener);
    }

    @Override
    public void setData(SearchResult data) {
        // Null data is ignored, and the row keeps whatever it showed before.
        if (data == null) {
            return;
        }
        result = data;
        // The same follow styling as the header card, but the flag is only read from the given
        // data here, never written back.
        if (result.isCan_follow()) {
            followIcon.setImageResource(R.mipmap.ic_add_follow_green);
            followText.setText(getContext().getString(R.string.search_follow_user));
            followText.setTextColor(getContext().getResources().getColor(R.color.personal_publish_user_name_text));
        } else {
            followIcon.setImageResource(R.mipmap.ic_had_follow);
            followText.setText(getContext().getString(R.string.search_followed_user));
            followText.setTextColor(getContext().getResources().getColor(R.color.common_content_text_black));
        }
        nameText.setText(StringUtils.nullToEmpty(data.getUsername()));
        GlideUtils.loadCenterCropBitmap(getContext(), ImageApi.getAvatarUrl(String.valueOf(data.getId()), data
                .getAvatar()), avatarView);
        // A blank intro hides the line rather than leaving an empty gap.
        if (StringUtils.isBlank(data.getIntro())) {
            introText.setVisibility(GONE);
        } else {
            introText.setVisibility(VISIBLE);
            introText.setText(data.getIntro());
        }
        if (CollectionUtils.isNotEmptyList(data.getTags())) {
            StringBuilder stringBuilder = new StringBuilder();
            // Tags are joined with no separator, so ["x", "y"] is shown as "xy".
            for (String str : data.getTags()) {
                stringBuilder.append(str);
            }
            tagText.setVisibility(VISIBLE);
            tagText.setText(stringBuilder.toString());
        } else {
            tagText.setVisibility(GONE);
        }
    }
}
