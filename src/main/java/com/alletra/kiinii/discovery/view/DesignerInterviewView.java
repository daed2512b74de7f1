/*
 * Renders a designer-interview Publish as a card with a title, creator name and short date, a
 * space-separated tag line and a cover image. initAttrs inflates the layout, looks up the views
 * and makes the tag row, the cover and the card itself clickable. setData stores the Publish and
 * fills the views, and onClick reads the stored Publish to open the post. setSgkOnClickListener
 * does nothing, so no click is passed to outside listeners.
 */
package com.alletra.kiinii.discovery.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.api.ImageApi;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.base.view.BRelativeLayout;
import com.alletra.kiinii.common.model.Publish;
import com.alletra.kiinii.common.util.ActivityRouter;
import com.alletra.kiinii.common.util.CollectionUtils;
import com.alletra.kiinii.common.util.DateUtils;
import com.alletra.kiinii.common.util.GlideUtils;
import com.alletra.kiinii.common.util.SessionManager;
import com.alletra.kiinii.common.util.StringUtils;
import com.alletra.kiinii.view.callback.DataView;

/**
 * 发现页设计师专访视图
 */

public class DesignerInterviewView extends BRelativeLayout implements DataView, View.OnClickListener {

    /**
     * Card for a designer interview post. Tapping the card or its cover opens the post, and
     * tapping the tag row calls openDesignerInterviews.
     */
    TextView titleText;
    TextView nameText;
    TextView tagText;
    ImageView coverImage;
    RelativeLayout tagLayout;
    /**
     * The last non-null Publish given to setData. Before that it is null and taps outside the tag
     * row open nothing.
     */
    private Publish publish;

    public DesignerInterviewView(Context context) {
        super(context);
    }


    private void bindClickListeners() {
        tagLayout.setOnClickListener(this);
        coverImage.setOnClickListener(this);
        // The whole card is clickable too. Its taps fall into the default branch of onClick, like
        // taps on the cover.
        setOnClickListener(this);
    }

    @Override
    protected void initAttrs(Context context, AttributeSet attrs, int defStyle) {
        inflateLayout(R.layout.item_discovery_designer_interview);
        titleText = (TextView) findView(R.id.tv_designer_interview_title);
        nameText = (TextView) findView(R.id.tv_designer_interview_name);
        tagText = (TextView) findView(R.id.tv_designer_tag);
        coverImage = (ImageView) findViewById(R.id.img_designed_bg);
        tagLayout = (RelativeLayout) findView(R.id.rl_designer_previous_tag);
        bindClickListeners();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_designer_previous_tag:
                ActivityRouter.openDesignerInterviews(getContext());
                break;
            default:
                // Opens the post page with the fixed value 21 and the post's raw id.
                if (publish != null)
                    ActivityRouter.openPostPage(getContext(), 21, publish.getRaw_id());
                break;
        }

    }

    @Override
    public void setData(Object data) {
        setData((Publish) data);
    }

    public void setData(Publish publish) {
        // A null value leaves both the views and the stored publish unchanged.
        if (publish == null) {
            return;
        }
        this.publish = publish;
        titleText.setText(StringUtils.nullToEmpty(publish.getTitle()));
        // Shows the creator name, a space, and the timestamp formatted as MM-dd. String
        // concatenation shows a null name as the text "null".
        nameText.setText(publish.getCreator_name() + " " + DateUtils.formatTimestamp(String.valueOf(publish.getTimestamp()), "MM-dd"));
        if (CollectionUtils.isNotEmptyList(publish.getTags())) {
            StringBuilder tagBuilder = new StringBuilder();
            // Every tag is followed by a space, so ["a", "b"] becomes "a b " with a trailing
            // space.
            for (int i = 0; i < publish.getTags().size(); i++)
                tagBuilder.append(publish.getTags().get(i) + " ");
            tagText.setText(tagBuilder.toString());
            tagText.setVisibility(VISIBLE);
        } else {
            // INVISIBLE rather than GONE, so the tag line keeps its space in the layout.
            tagText.setVisibility(INVISIBLE);
        }
        // When the cover key is blank, the cover view keeps its previous image.
        if (StringUtils.isNotBlank(publish.getCover_photo())) {
            GlideUtils.loadCenterCrop(getContext(), ImageApi.getPhotoUrlForKey(publish.getCover_photo(), SessionManager.getUserToken(getContext())), coverImage);
        }
    }

    @Override
    public void setSgkOnClickListener(SgkItemClickListener listener) {

    }
}
