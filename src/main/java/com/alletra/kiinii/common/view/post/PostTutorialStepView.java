/*
 * Builds, in code, a white card with a titled step header above a vertical RecyclerView of Step
 * rows, and fills the rows through setData. initView makes a header row holding a small coloured
 * bar and the title text, then a list backed by PostTutorialStepAdapter with small gaps between
 * items. After setup, the title view and the adapter are the only children kept as fields.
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
import com.alletra.kiinii.common.adapter.PostTutorialStepAdapter;
import com.alletra.kiinii.common.model.Step;
import com.alletra.kiinii.common.util.DensityUtil;
import com.alletra.kiinii.common.view.recycleview.VerticalItemDecoration;

import java.util.List;

public class PostTutorialStepView extends BLinearLayout{
    private TextView titleView;
    /**
     * Typed to Step, so setData can pass its list straight through.
     */
    private SgkRecycleAdapter<Step> stepAdapter;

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
    protected void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundResource(R.color.shape_normal_white_corner);

        // One large-margin value serves as the header padding, the title indent and the list's
        // side and bottom padding.
        int margin = getResources().getDimensionPixelSize(R.dimen.default_margin_large);
        RelativeLayout titleLayout = new RelativeLayout(getContext());
        titleLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
        titleLayout.setPadding(margin,margin,margin,margin);
        addView(titleLayout);

        View titleTag = new View(getContext());
        titleTag.setBackgroundResource(R.color.blue_vertical_long_line_bg);
        // The bar is 5 dp by 20 dp, converted to pixels for the screen's density.
        RelativeLayout.LayoutParams tagLayoutParams = new RelativeLayout.LayoutParams(DensityUtil.dp2px(getContext(),5),
                DensityUtil.dp2px(getContext(), 20));
        tagLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        titleTag.setLayoutParams(tagLayoutParams);
        titleLayout.addView(titleTag);

        titleView = new TextView(getContext());
        RelativeLayout.LayoutParams titleLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        // RIGHT_OF takes whatever titleTag.getId() returns at this point.
        titleLayoutParams.addRule(RelativeLayout.RIGHT_OF, titleTag.getId());
        titleLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        titleView.setLayoutParams(titleLayoutParams);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP,22);
        titleView.setText(getResources().getString(R.string.label_post_tutorial_step));
        titleView.setTextColor(getResources().getColor(R.color.common_text_dark));
        titleView.setPadding(margin,0,0,0);
        titleLayout.addView(titleView);

        RecyclerView stepRecycleView = new RecyclerView(getContext());
        stepRecycleView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Adds a gap of divider_height_small between consecutive step rows.
        stepRecycleView.addItemDecoration(new VerticalItemDecoration(getResources().getDimensionPixelSize(R.dimen.divider_height_small)));
        stepRecycleView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
        // The side padding matches the header's, so the rows line up under the title; there is no
        // top padding, so the list starts right below the header.
        stepRecycleView.setPadding(margin,0,margin,margin);
        // The adapter starts with null data, so no rows appear until setData is called.
        stepAdapter = new PostTutorialStepAdapter(getContext(), stepRecycleView,null);
        stepRecycleView.setAdapter(stepAdapter);
        addView(stepRecycleView);
    }

    /**
     * Replaces the adapter's items with the given steps on every call.
     */
    public void setData(List<Step> steps) {
        stepAdapter.setData(steps);
    }
}
