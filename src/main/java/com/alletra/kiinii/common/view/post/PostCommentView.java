/*
 * Shows a post's comment section built in code: a title bar led by a coloured vertical bar, a list
 * of at most the three most recent comments, and a "more" footer that opens a comment dialog. The
 * dialog is created once in init and reused. showCommentDialog passes post details to it, and the
 * more button shows the same dialog again. setLatestComment supplies the list items.
 */
package com.alletra.kiinii.common.view.post;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alletra.kiinii.base.adapter.BaseListAdapter;
import com.alletra.kiinii.base.view.BLinearLayout;
import com.alletra.kiinii.common.adapter.CommentAdapter;
import com.alletra.kiinii.common.dialog.CommentDialog;
import com.alletra.kiinii.common.model.Comment;
import com.alletra.kiinii.common.util.DensityUtil;
import com.alletra.kiinii.common.util.DialogFactory;
import com.alletra.kiinii.common.util.ListUtils;
import com.alletra.kiinii.common.util.Logger;
import com.alletra.kiinii.common.view.ListViewInScrollView;

import java.util.List;

/**
 * 内容评论汇总信息视图，包括最新的评论与查看更多评论入口
 */
public class PostCommentView extends BLinearLayout implements View.OnClickListener {

    private ListView commentList;

    private TextView moreButton;

    /**
     * 评论列表适配器，最新评论传入时，只保存传入列表中靠后的三个
     */
    private BaseListAdapter commentAdapter;

    private CommentDialog commentDialog;

    public PostCommentView(Context context) {
        super(context);
    }

    public PostCommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PostCommentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init(Context context, AttributeSet attrs, int defStyle) {
        setOrientation(VERTICAL);
        setBackgroundResource(2131492917);
        // The dialog exists from init onward, so showCommentDialog and the more button use it
        // without a null check.
        commentDialog = (CommentDialog) DialogFactory.createCommentDialog(getContext());

        // The title bar is added before the list so it sits above it in this vertical layout.
        buildTitleBar();
        buildCommentList();

        bindClickListeners();
    }

    private void buildTitleBar(){
        int padding = getResources().getDimensionPixelSize(2131230816);
        RelativeLayout titleRow = new RelativeLayout(getContext());
        titleRow.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        titleRow.setPadding(padding, padding, padding, padding);
        addView(titleRow);

        View verticalLineView = new View(getContext());
        verticalLineView.setBackgroundResource(2131492904);
        // The bar needs an id so the title's RIGHT_OF rule can refer to it. The value only has to
        // be unique among titleRow's children for the RelativeLayout rule to resolve.
        verticalLineView.setId(1);
        RelativeLayout.LayoutParams verticalLineParam = new RelativeLayout.LayoutParams(DensityUtil.dp2px(getContext(), 5), DensityUtil.dp2px(getContext(), 20));
        verticalLineParam.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        verticalLineView.setLayoutParams(verticalLineParam);
        titleRow.addView(verticalLineView);

        TextView titleText = new TextView(getContext());
        RelativeLayout.LayoutParams titleTextParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleTextParam.addRule(RelativeLayout.RIGHT_OF, verticalLineView.getId());
        titleTextParam.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        titleText.setLayoutParams(titleTextParam);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        titleText.setText(getResources().getString(2131099713));
        titleText.setTextColor(getResources().getColor(2131492900));
        titleText.setPadding(padding, 0, 0, 0);
        titleRow.addView(titleText);
    }

    private void buildCommentList(){
        int padding = getResources().getDimensionPixelSize(2131230816);

        commentList = new ListViewInScrollView(getContext());
        LayoutParams divierListParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        commentList.setLayoutParams(divierListParam);
        commentList.setDivider(new ColorDrawable(getResources().getColor(2131492915)));
        // A divider height of 0 means no line is drawn between comments. The selector uses the
        // same colour drawable as the divider.
        commentList.setDividerHeight(0);
        commentList.setSelector(new ColorDrawable(getResources().getColor(2131492915)));
        addView(commentList);

        RelativeLayout moreButtonRow = new RelativeLayout(getContext());
        // This row becomes a list footer, so it gets AbsListView layout params, the type a
        // ListView lays out its children with.
        moreButtonRow.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        moreButtonRow.setPadding(padding, padding, padding, padding);
        moreButtonRow.setBackgroundResource(2131492905);

        moreButton = new TextView(getContext());
        RelativeLayout.LayoutParams moreButtonParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        moreButtonParam.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        moreButton.setLayoutParams(moreButtonParam);
        moreButton.setText(getResources().getString(2131099848));
        moreButton.setTextColor(getResources().getColor(2131492914));
        moreButton.setBackgroundResource(2130837639);
        moreButton.setPadding(padding / 2, padding / 2, padding / 2, padding / 2);
        moreButton.setGravity(Gravity.CENTER);
        moreButtonRow.addView(moreButton);

        commentAdapter = new CommentAdapter(getContext(), null);
        // The footer is added before setAdapter, which older platform levels require for
        // addFooterView. It then stays below the comments however many items the adapter holds.
        commentList.addFooterView(moreButtonRow);
        commentList.setAdapter(commentAdapter);
    }

    private void bindClickListeners(){
        moreButton.setOnClickListener(this);
    }

    /**
     * When the list has more than three entries, only the last three are kept. For five comments,
     * subList(2, 5) keeps the items at indices 2, 3 and 4. Lists of three or fewer go to the
     * adapter unchanged.
     */
    public void setLatestComment(List<Comment> commentList){
        List<Comment> commentSubList = commentList;
        if(ListUtils.sizeExceeds(commentList, 3)){
            commentSubList = commentList.subList(commentList.size() - 3, commentList.size());
        }
        commentAdapter.setItems(commentSubList);
    }

    /**
     * Logs the arguments and then hands them to the dialog to load and show that post's comments.
     * The view itself keeps none of them.
     */
    public void showCommentDialog(String title, int favouriteCount, String type, String id){
        Logger.d("PostCommentView", "title:" + title + ",favouriteCount:"  + favouriteCount + ",type" + type + ",id:" + id);
        commentDialog.showComment(title, favouriteCount, type, id);
    }

    @Override
    public void onClick(View v) {
        // The more button shows the same dialog instance again without passing it any post
        // details.
        if (v.getId() == moreButton.getId()) {
            commentDialog.show();
        }
    }

}
