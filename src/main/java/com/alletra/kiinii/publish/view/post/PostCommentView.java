/*
 * Shows a post's comment section: a title bar with a green tag, a list of the latest comments
 * (three at most) and a footer button that opens the full comment page. The host calls
 * setPublishInfo to give the button the post's title, favour count, type and id, and calls
 * setLatestComment to fill the list. The button does nothing until setPublishInfo has run.
 */
package com.alletra.kiinii.publish.view.post;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkBaseAdapter;
import com.alletra.kiinii.base.view.BLinearLayout;
import com.alletra.kiinii.common.model.Comment;
import com.alletra.kiinii.common.model.Publish;
import com.alletra.kiinii.common.util.ActivityRouter;
import com.alletra.kiinii.common.util.CollectionUtils;
import com.alletra.kiinii.common.util.LogUtils;
import com.alletra.kiinii.common.view.listview.ListViewInScrollView;
import com.alletra.kiinii.publish.adapter.CommentAdapter;

import java.util.List;

@SuppressWarnings("all")
public class PostCommentView extends BLinearLayout implements View.OnClickListener {


    private ListView commentList;
    private TextView publishButton;
    private SgkBaseAdapter commentAdapter;
    /**
     * A minimal Publish built by setPublishInfo. It holds only the title, favour count, type and
     * raw id, which onClick passes on, and it is null until then.
     */
    private Publish publish;

    public PostCommentView(Context context) {
        super(context);
    }

    public PostCommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PostCommentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void bindClickListeners() {
        publishButton.setOnClickListener(this);
    }

    private void initCommentList() {
        int padding = this.getResources().getDimensionPixelSize(R.dimen.common_margin_screen_edge);
        commentList = new ListViewInScrollView(getContext());
        LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        commentList.setLayoutParams(listParams);
        // The divider is transparent with zero height and the selector is transparent, so rows sit
        // flush and a pressed row shows no highlight.
        commentList.setDivider(new ColorDrawable(getResources().getColor(R.color.common_transparent)));
        commentList.setDividerHeight(0);
        commentList.setSelector(new ColorDrawable(getResources().getColor(R.color.common_transparent)));

        this.addView(commentList);

        RelativeLayout footerLayout = new RelativeLayout(getContext());
        // Uses AbsListView.LayoutParams because the footer's parent will be the ListView, not this
        // LinearLayout.
        footerLayout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        footerLayout.setPadding(padding, padding, padding, padding);
        footerLayout.setBackgroundResource(R.color.common_bg_gray_white);

        publishButton = new TextView(getContext());
        RelativeLayout.LayoutParams sbParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        sbParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        publishButton.setLayoutParams(sbParams);
        publishButton.setText(getResources().getString(R.string.common_publish_comment));
        publishButton.setTextColor(getResources().getColor(R.color.common_green_a485));
        publishButton.setBackgroundResource(R.drawable.shape_rect_dark_green_a485_boder);
        // Half the screen-edge padding goes around the button text.
        publishButton.setPadding(padding / 2, padding / 2, padding / 2, padding / 2);
        publishButton.setGravity(Gravity.CENTER);
        footerLayout.addView(publishButton);
        commentAdapter = new CommentAdapter(getContext(), null);
        // The footer is added before setAdapter, since older Android versions reject a ListView
        // footer added after an adapter is set.
        commentList.addFooterView(footerLayout);
        commentList.setAdapter(commentAdapter);
    }

    private void initTitleBar() {
        int horizontalPadding = this.getResources().getDimensionPixelSize(R.dimen.common_margin_screen_edge);
        int bottomPadding = this.getResources().getDimensionPixelSize(R.dimen.common_more_margin_screen_edge);
        RelativeLayout titleLayout = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams tlParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleLayout.setLayoutParams(tlParams);
        titleLayout.setPadding(horizontalPadding, horizontalPadding, 0, bottomPadding);
        this.addView(titleLayout);

        View titleTag = new View(getContext());
        // A generated id is needed so the title can be placed RIGHT_OF this tag.
        titleTag.setId(View.generateViewId());
        titleTag.setBackgroundResource(R.color.common_green_d46e);
        int titleTagWidth = this.getResources().getDimensionPixelSize(R.dimen.common_post_vertical_color_tag_width);
        int titleTagHeight = this.getResources().getDimensionPixelSize(R.dimen.common_post_vertical_color_tag_height);
        RelativeLayout.LayoutParams ttParams = new RelativeLayout.LayoutParams(titleTagWidth, titleTagHeight);
        ttParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        titleTag.setLayoutParams(ttParams);
        titleLayout.addView(titleTag);

        TextView title = new TextView(getContext());
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.RIGHT_OF, titleTag.getId());
        titleParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        title.setLayoutParams(titleParams);
        // The size is read as a pixel dimension and applied in PX units, so it is not scaled a
        // second time.
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.common_title_size));
        title.setText(getResources().getString(R.string.common_comment));
        title.setTextColor(getResources().getColor(R.color.common_black));
        title.setPadding(horizontalPadding, 0, 0, 0);
        titleLayout.addView(title);
    }

    @Override
    protected void initAttrs(Context context, AttributeSet attrs, int defStyle) {
        // The title bar is added before the list, so it appears above the list in this vertical
        // layout. bindClickListeners must run after initCommentList, which creates publishButton.
        this.setOrientation(LinearLayout.VERTICAL);
        setBackgroundResource(R.color.common_white);
        initTitleBar();
        initCommentList();
        bindClickListeners();
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored until setPublishInfo has set publish.
        if (v.getId() == publishButton.getId() && publish != null) {
            ActivityRouter.openCommentPage(getContext(), publish.getTitle(), publish.getFavoured_by_number(), publish.getType(), publish.getRaw_id());
        }
    }

    public void setPublishInfo(String title, int favouredNum, String type, String id) {
        LogUtils.debug("PostCommentView", "title:" + title + ",favouriteCount:" + favouredNum + ",type" + type + ",id:" + id);
        // A fresh Publish is made on each call, so no field from an earlier post carries over.
        publish = new Publish();
        publish.setTitle(title);
        publish.setFavoured_by_number(favouredNum);
        publish.setType(type);
        publish.setRaw_id(id);
    }

    public void setLatestComment(List<Comment> comments) {
        List<Comment> subList = comments;
        // Only the last three comments are shown
        if (CollectionUtils.isSizeGreaterThan(comments, 3)) {
            // Example: with five comments, indices 2 to 4 are kept. Three or fewer comments pass
            // through as given.
            subList = comments.subList(comments.size() - 3, comments.size());
        }
        commentAdapter.refreshDataListNotify(subList);
    }

}
