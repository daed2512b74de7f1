/*
 * Builds a white vertical section, made in code, that lists the tools used in a post. A header row
 * with a green bar and a heading sits above a vertical list of tools with a divider decoration.
 * initAttrs creates the views and a PostTutorialToolAdapter, which is held through its
 * SgkRecycleAdapter<Tool> base type. setData hands a tool list to the adapter, and setTitleTag
 * replaces the heading text. Both public methods use fields that are assigned only in initAttrs,
 * so they work only after that setup.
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
import com.alletra.kiinii.base.adapter.SgkRecycleAdapter;
import com.alletra.kiinii.base.view.BLinearLayout;
import com.alletra.kiinii.common.model.Tool;
import com.alletra.kiinii.common.util.DensityUtil;
import com.alletra.kiinii.common.util.StringUtils;
import com.alletra.kiinii.common.view.recycleview.VerticalItemDecoration;
import com.alletra.kiinii.publish.adapter.PostTutorialToolAdapter;

import java.util.List;

/**
 * 晒图详情 工具view
 */
public class PostTutorialToolView extends BLinearLayout {
    /**
     * Typed as the generic base adapter. Only refreshNotify is called on it from this class.
     */
    private SgkRecycleAdapter<Tool> adapter;
    /**
     * Kept as a field because setTitleTag rewrites the heading after setup with a caller-chosen
     * title.
     */
    private TextView tagView;

    public PostTutorialToolView(Context context) {
        super(context);
    }

    public PostTutorialToolView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PostTutorialToolView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initAttrs(Context context, AttributeSet attrs, int defStyleAttr) {
        setOrientation(VERTICAL);
        setBackgroundResource(R.color.common_white);
        // Screen-edge margin in pixels. It serves as header padding, as the heading's left gap and
        // as the space below the list.
        int p20 = getResources().getDimensionPixelSize(R.dimen.common_margin_screen_edge);

        RelativeLayout titleLayout = new RelativeLayout(getContext());
        titleLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        titleLayout.setPadding(p20, p20, p20, p20);
        addView(titleLayout);

        View titleDecorateLeftView = new View(getContext());
        // A generated id is required so the heading's RIGHT_OF rule can refer to this bar.
        titleDecorateLeftView.setId(View.generateViewId());
        titleDecorateLeftView.setBackgroundResource(R.color.common_green_d46e);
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
        tagView.setText(getResources().getString(R.string.tutorial_tool_tag));
        tagView.setTextColor(getResources().getColor(R.color.common_black));
        tagView.setPadding(p20, 0, 0, 0);
        titleLayout.addView(tagView);

        RecyclerView recyclerView = new RecyclerView(getContext());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // The divider size is read in pixels from the common list-divider dimension and passed to
        // the decoration.
        VerticalItemDecoration decoration = new VerticalItemDecoration(getResources().getDimensionPixelSize(R.dimen.common_listview_divider_height));
        recyclerView.addItemDecoration(decoration);
        // Nested scrolling is off, so the tool list does not scroll independently inside an
        // enclosing scroll container.
        recyclerView.setNestedScrollingEnabled(false);
        // A MATCH_PARENT height makes the list take the vertical room the LinearLayout leaves
        // below the header.
        LinearLayout.LayoutParams layoutParams1 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        recyclerView.setLayoutParams(layoutParams1);
        recyclerView.setPadding(0, 0, 0, p20);
        adapter = new PostTutorialToolAdapter(getContext(), recyclerView, null);
        recyclerView.setAdapter(adapter);
        addView(recyclerView);
    }

    /**
     * Passes the list to the adapter unchanged; this method makes no null check of its own.
     */
    public void setData(List<Tool> tools) {
        adapter.refreshNotify(tools);
    }

    /**
     * Overrides the default tool heading set in initAttrs. A null title becomes empty text, so the
     * row keeps its green bar but shows no words.
     */
    public void setTitleTag(String title) {
        tagView.setText(StringUtils.nullToEmpty(title));
    }
}
