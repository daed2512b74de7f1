/*
 * Builds a white vertical section that lists a post's tutorial steps, with all views made in code.
 * It has a padded title row, holding a small green bar and a large heading, followed by a list of
 * steps. initAttrs assembles the child views and creates the step adapter. setData then passes a
 * post's step list, and the post itself, to that adapter. The adapter is created only in
 * initAttrs, so setData depends on that setup having run first.
 */
package com.alletra.kiinii.publish.view.post;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.view.BLinearLayout;
import com.alletra.kiinii.common.model.PostDetail;
import com.alletra.kiinii.common.model.Step;
import com.alletra.kiinii.common.util.DensityUtil;
import com.alletra.kiinii.publish.adapter.PostTutorialStepAdapter;

import java.util.List;

/**
 * 晒图 步骤
 */
public class PostTutorialStepView extends BLinearLayout {
    private PostTutorialStepAdapter adapter;
    /**
     * Heading text shown beside the green bar. In this class it is written only during setup, with
     * the step-tag string.
     */
    private TextView tagView;

    public PostTutorialStepView(Context context) {
        super(context);
    }

    public PostTutorialStepView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PostTutorialStepView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initAttrs(Context context, AttributeSet attrs, int defStyleAttr) {
        setOrientation(VERTICAL);
        setBackgroundResource(R.color.common_white);
        // Screen-edge margin in pixels. It is reused as padding on all sides of the title row, as
        // the gap between the bar and the heading, and as space below the list.
        int p20 = getResources().getDimensionPixelSize(R.dimen.common_margin_screen_edge);

        RelativeLayout titleLayout = new RelativeLayout(getContext());
        titleLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        titleLayout.setPadding(p20, p20, p20, p20);
        addView(titleLayout);

        View titleDecorateLeftView = new View(getContext());
        // The bar needs a generated id because the heading is placed with a RIGHT_OF rule relative
        // to it. Without an id that rule would have nothing to anchor to.
        titleDecorateLeftView.setId(View.generateViewId());
        titleDecorateLeftView.setBackgroundResource(R.color.common_green_d46e);
        // The bar is 5dp wide and 20dp tall, converted to pixels for the current screen density.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DensityUtil.dp2px(getContext(), 5), DensityUtil.dp2px(getContext(), 20));
        params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        titleDecorateLeftView.setLayoutParams(params);
        titleLayout.addView(titleDecorateLeftView);

        tagView = new TextView(getContext());
        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.RIGHT_OF, titleDecorateLeftView.getId());
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        tagView.setLayoutParams(layoutParams);
        tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        tagView.setText(getResources().getString(R.string.tutorial_step_tag));
        tagView.setTextColor(getResources().getColor(R.color.common_black));
        tagView.setPadding(p20, 0, 0, 0);
        titleLayout.addView(tagView);

        RecyclerView recyclerView = new RecyclerView(getContext());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // Nested scrolling is turned off so the list does not scroll on its own inside an
        // enclosing scroll container.
        recyclerView.setNestedScrollingEnabled(false);
        LinearLayout.LayoutParams layoutParams1 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        recyclerView.setPadding(0, 0, 0, p20);
        recyclerView.setLayoutParams(layoutParams1);
        adapter = new PostTutorialStepAdapter(getContext(), recyclerView, null);
        recyclerView.setAdapter(adapter);
        addView(recyclerView);
    }

    /**
     * Expects a non-null post, because getSteps is called on it directly. The step list is handed
     * to the adapter before the post object is set on it.
     */
    public void setData(PostDetail.Post post) {
        List<Step> steps = post.getSteps();
        adapter.refreshNotify(steps);
        adapter.setPost(post);
    }
}
