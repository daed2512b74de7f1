/*
 * Lists a product post's comments in a list with a footer that holds a publish-comment button.
 * setData builds a Publish record from the post's title, id and favourite count, and loads the
 * comments into a CommentAdapter. The footer button then opens the comment page with that record.
 * The list, adapter and button are built in code during initAttrs, and no layout file is inflated.
 */
package com.alletra.kiinii.market.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkBaseAdapter;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.base.view.BLinearLayout;
import com.alletra.kiinii.common.model.Comment;
import com.alletra.kiinii.common.model.PostDetail;
import com.alletra.kiinii.common.model.Publish;
import com.alletra.kiinii.common.util.ActivityRouter;
import com.alletra.kiinii.common.util.CollectionUtils;
import com.alletra.kiinii.common.util.LogUtils;
import com.alletra.kiinii.common.view.listview.ListViewInScrollView;
import com.alletra.kiinii.publish.adapter.CommentAdapter;
import com.alletra.kiinii.view.callback.DataView;

import java.util.List;

/**
 * 商品详情页面用户评论
 *
 */
public class CommodityResponse extends BLinearLayout implements DataView<PostDetail>, View.OnClickListener {

    /**
     * CommentAdapter created with no data; only setData fills it.
     */
    private SgkBaseAdapter adapter;
    private ListView listView;
    private TextView commentButton;


    /**
     * Rebuilt on each setData that has a post. It keeps the previous value, or null, when a detail
     * has no post, and button clicks are ignored while it is null.
     */
    private Publish publish;

    public CommodityResponse(Context context) {
        super(context);
    }

    public CommodityResponse(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommodityResponse(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initAttrs(Context context, AttributeSet attrs, int defStyleAttr) {
        setBackgroundResource(R.color.common_white);

        // initListView must run first, because bindListeners uses commentButton, which
        // initListView creates.
        initListView();
        bindListeners();
    }

    private void bindListeners() {
        commentButton.setOnClickListener(this);
    }

    private void initListView() {
        int margin = getResources().getDimensionPixelSize(R.dimen.common_margin_screen_edge);

        LayoutParams listParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        listView = new ListViewInScrollView(getContext());
        // Transparent, zero-height divider, so comment rows sit flush against each other.
        listView.setDivider(new ColorDrawable(getResources().getColor(R.color.common_transparent)));
        listView.setDividerHeight(0);
        listView.setLayoutParams(listParams);
        addView(listView);

        adapter = new CommentAdapter(getContext(), null);

        RelativeLayout footerView = new RelativeLayout(getContext());
        // The footer takes AbsListView.LayoutParams because a ListView measures it as a list
        // child.
        footerView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // The footer is padded by the screen-edge margin at top and bottom, and the button by half
        // of it on each side; a 16 px margin gives 16 px and 8 px.
        footerView.setPadding(0, margin, 0, margin);
        footerView.setBackgroundResource(R.color.common_bg_gray_white);

        commentButton = new TextView(getContext());
        RelativeLayout.LayoutParams rlLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        commentButton.setPadding(margin / 2, margin / 2, margin / 2, margin / 2);
        commentButton.setLayoutParams(rlLayoutParams);
        commentButton.setText(getResources().getString(R.string.common_publish_comment));
        commentButton.setTextColor(getResources().getColor(R.color.common_green_b59c));
        commentButton.setBackgroundResource(R.drawable.shape_rect_dark_green_a485_boder);
        commentButton.setGravity(Gravity.CENTER);
        footerView.addView(commentButton);

        // The footer is added before setAdapter, which some Android versions require.
        listView.addFooterView(footerView);

        listView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only commentButton has this listener, so the id test passes for its clicks; publish must
        // have been set by setData first.
        if (id == commentButton.getId() && publish != null) {
            ActivityRouter.openCommentPage(getContext(), publish.getTitle(), publish.getFavoured_by_number(),
                    publish.getType(), publish.getRaw_id());
        }
    }

    @Override
    public void setSgkOnClickListener(SgkItemClickListener<PostDetail> listener) {

    }

    @Override
    public void setData(PostDetail data) {
        if (data == null) {
            // Logged and ignored; the list keeps its previous comments.
            LogUtils.error("CommodityResponse", "CreationDetail is null");
            return;
        }

        PostDetail.Post post = data.getPost();
        if (post != null) {
            publish = new Publish();
            publish.setTitle(post.getTitle());
            publish.setRaw_id(String.valueOf(post.getId()));
            // The type is fixed to "creation", and the numeric post id is sent as text.
            publish.setType("creation");
            publish.setFavoured_by_number(post.getFavorites_number());
        }

        //评论数据
        List<Comment> comments = data.getComments().getItems();
        // A null or empty list leaves the adapter's earlier rows in place and only resets the
        // button label.
        if (CollectionUtils.isNotEmptyList(comments)) {
            adapter.refreshDataListNotify(comments);
        } else {
            commentButton.setText(getResources().getString(R.string.common_publish_comment));
        }
    }
}
