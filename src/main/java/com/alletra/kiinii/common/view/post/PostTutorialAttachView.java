/*
 * Builds, in code, a white card that holds a titled header above a vertical list of attachments.
 * initView lays out a header row with a small coloured bar and the title text to its right, then
 * adds a RecyclerView backed by PostTutorialAttachAdapter. The adapter's item listener is
 * installed once, right after the adapter is created. setData hands the list straight to the
 * adapter.
 */
package com.alletra.kiinii.common.view.post;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkRecycleAdapter;
import com.alletra.kiinii.base.view.BLinearLayout;
import com.alletra.kiinii.common.adapter.PostTutorialAttachAdapter;
import com.alletra.kiinii.common.model.Attachment;
import com.alletra.kiinii.common.util.DensityUtil;
import com.alletra.kiinii.common.view.recycleview.VerticalItemDecoration;

import java.util.List;

public class PostTutorialAttachView extends BLinearLayout{
    private TextView titleView;
    private SgkRecycleAdapter attachAdapter;

    public PostTutorialAttachView(Context context) {
        super(context);
    }

    public PostTutorialAttachView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PostTutorialAttachView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundResource(R.color.shape_normal_white_corner);

        // One large-margin value is reused for the header padding, the title indent and the list's
        // bottom padding.
        int margin = getResources().getDimensionPixelSize(R.dimen.default_margin_large);
        RelativeLayout titleLayout = new RelativeLayout(getContext());
        titleLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
        titleLayout.setPadding(margin,margin,margin,margin);
        addView(titleLayout);

        View titleTag = new View(getContext());
        // The generated id gives the title's RIGHT_OF rule below an anchor; without an id the rule
        // could not refer to this bar.
        titleTag.setId(View.generateViewId());
        titleTag.setBackgroundResource(R.color.blue_vertical_long_line_bg);
        // The bar is 5 dp by 20 dp, converted to pixels for the screen's density.
        RelativeLayout.LayoutParams tagLayoutParams = new RelativeLayout.LayoutParams(DensityUtil.dp2px(getContext(),5),
                DensityUtil.dp2px(getContext(), 20));
        tagLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        titleTag.setLayoutParams(tagLayoutParams);
        titleLayout.addView(titleTag);

        titleView = new TextView(getContext());
        RelativeLayout.LayoutParams titleLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        titleLayoutParams.addRule(RelativeLayout.RIGHT_OF, titleTag.getId());
        titleLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        titleView.setLayoutParams(titleLayoutParams);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP,22);
        titleView.setText(getResources().getString(R.string.label_post_tutorial_attach));
        titleView.setTextColor(getResources().getColor(R.color.common_text_dark));
        titleView.setPadding(margin,0,0,0);
        titleLayout.addView(titleView);

        RecyclerView attachRecycleView = new RecyclerView(getContext());
        attachRecycleView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Adds a gap of divider_height_small between rows through VerticalItemDecoration.
        attachRecycleView.addItemDecoration(new VerticalItemDecoration(getResources().getDimensionPixelSize(R.dimen.divider_height_small)));
        attachRecycleView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
        attachRecycleView.setPadding(0,0,0,margin);
        // The adapter starts with null data, so no rows appear until setData is called.
        attachAdapter = new PostTutorialAttachAdapter(getContext(),attachRecycleView,null);
        attachRecycleView.setAdapter(attachAdapter);
        addView(attachRecycleView);

        // Runs after the adapter is assigned, since bindListener dereferences attachAdapter.
        bindListener();
    }

    private void bindListener(){
        // Installs a new AttachItemListener that holds a reference to this view.
        attachAdapter.setItemListener(new AttachItemListener(this));
    }

    /**
     * Replaces the adapter's items on every call; how a null or empty list is handled depends on
     * SgkRecycleAdapter.setData.
     */
    public void setData(List<Attachment> attachments) {
        attachAdapter.setData(attachments);
    }
}
