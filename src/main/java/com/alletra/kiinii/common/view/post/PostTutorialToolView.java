/*
 * Builds, in code rather than XML, a white vertical panel with a header row above a list of tools.
 * The header is a RelativeLayout holding a narrow 5dp by 20dp colored bar and, to its right, a
 * 22sp title that starts as the tutorial_tool string. Below it, a RecyclerView with a linear
 * layout manager and vertical item spacing shows Tool items through a PostTutorialToolAdapter. The
 * adapter and the title TextView are created in initView, so setData and setTitleTag only work
 * after it has run.
 */
package com.alletra.kiinii.common.view.post;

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
import com.alletra.kiinii.base.adapter.SgkRecycleAdapter;
import com.alletra.kiinii.base.view.BLinearLayout;
import com.alletra.kiinii.common.adapter.PostTutorialToolAdapter;
import com.alletra.kiinii.common.model.Tool;
import com.alletra.kiinii.common.util.DensityUtil;
import com.alletra.kiinii.common.util.StringUtils;
import com.alletra.kiinii.common.view.recycleview.VerticalItemDecoration;

import java.util.List;

public class PostTutorialToolView extends BLinearLayout {

    /**
     * Created in initView and fed by setData, so it is null until initView has run.
     */
    private SgkRecycleAdapter<Tool> adapter;

    private TextView titleText;

    public PostTutorialToolView(Context context) {
        super(context);
    }

    public PostTutorialToolView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PostTutorialToolView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override protected void initView(Context context, AttributeSet attrs, int defStyleAttr) {

        this.setOrientation(LinearLayout.VERTICAL);
        this.setBackgroundResource(R.color.bg_white);
        // This one horizontal-margin size, in pixels, is used for the header padding on all sides,
        // the gap between bar and title, and the list's bottom padding.
        int margin = getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin);

        // title
        RelativeLayout titleLayout = new RelativeLayout(this.getContext());
        titleLayout.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        titleLayout.setPadding(margin, margin, margin, margin);
        this.addView(titleLayout);

        View oldMaterialIndicatorView = new View(this.getContext());
        // The bar needs a generated id because the title's RIGHT_OF rule refers to it, and without
        // an id that rule would have no anchor.
        oldMaterialIndicatorView.setId(View.generateViewId());
        oldMaterialIndicatorView.setBackgroundResource(2131492904);
        RelativeLayout.LayoutParams oldMaterialLayoutParams =
                new RelativeLayout.LayoutParams(DensityUtil.dpToPx(this.getContext(), 5), DensityUtil.dpToPx(this.getContext(), 20));
        oldMaterialLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        oldMaterialIndicatorView.setLayoutParams(oldMaterialLayoutParams);
        titleLayout.addView(oldMaterialIndicatorView);

        titleText = new TextView(this.getContext());
        RelativeLayout.LayoutParams oldTitleLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Placing the title right of the bar and centering both vertically keeps them on one row
        // whatever the text height.
        oldTitleLayoutParams.addRule(RelativeLayout.RIGHT_OF, oldMaterialIndicatorView.getId());
        oldTitleLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        titleText.setLayoutParams(oldTitleLayoutParams);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        titleText.setText(getResources().getString(R.string.tutorial_tool));
        titleText.setTextColor(getResources().getColor(R.color.post_text_color));
        // Left padding only, so the title sits one margin away from the bar.
        titleText.setPadding(margin, 0, 0, 0);
        titleLayout.addView(titleText);

        RecyclerView recyclerView = new RecyclerView(this.getContext());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(
                new VerticalItemDecoration(getResources().getDimensionPixelSize(R.dimen.v_item_decoration_space)));
        // Fills the width and height left under the header, and the bottom padding keeps the last
        // item one margin above the panel edge.
        recyclerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        recyclerView.setPadding(0,0,0,margin);

        //添加adapter
        adapter = new PostTutorialToolAdapter(this.getContext(), recyclerView, null);
        recyclerView.setAdapter(adapter);

        this.addView(recyclerView);
    }

    public void setData(List<Tool> tools) {
        // Replaces the items the adapter shows.
        adapter.setItems(tools);
    }

    public void setTitleTag(String tag) {
        // Replaces the default tutorial_tool text, passing the tag through StringUtils.safe before
        // setText.
        titleText.setText(StringUtils.safe(tag));
    }
}
