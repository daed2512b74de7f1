/*
 * Builds a vertical panel for collecting tutorial Step entries: a title row with a hint, a
 * RecyclerView of steps, a divider and an add button. initAttrs creates the views in that order
 * and ends by calling bindListeners. A row click of type 78 removes that step. The add button
 * forwards type 83 through onItemClick so the host can create a step and pass it back through
 * addStep or addSteps. The adapter holds the only copy of the step list that this view keeps,
 * which getAllSteps exposes.
 */
package com.alletra.kiinii.publish.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.base.adapter.SgkRecycleAdapter;
import com.alletra.kiinii.base.view.BLinearLayout;
import com.alletra.kiinii.common.model.Step;
import com.alletra.kiinii.common.util.CollectionUtils;
import com.alletra.kiinii.common.util.ViewFactory;
import com.alletra.kiinii.publish.adapter.PubTutorialStepAdapter;

import java.util.List;

/**
 * <pre>
 * Description:发布简书-添加步骤
 * </pre>
 */
public class PubTutorialAddStep extends BLinearLayout implements View.OnClickListener {
    RecyclerView stepList;
    TextView addButton;
    View divider;
    /**
     * Created in initAttrs and used by every public method, so none of them may run before
     * initAttrs.
     */
    private SgkRecycleAdapter<Step> adapter;

    public PubTutorialAddStep(Context context) {
        super(context);
    }

    public PubTutorialAddStep(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PubTutorialAddStep(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initAttrs(Context context, AttributeSet attrs, int defStyleAttr) {
        setOrientation(VERTICAL);
        int screenEdge = getResources().getDimensionPixelSize(R.dimen.common_margin_screen_edge);
        // The screen-edge dimension is used for the outer padding and for every gap between
        // children.
        setPadding(screenEdge, screenEdge, screenEdge, screenEdge);
        LinearLayout topLayout = new LinearLayout(context);
        topLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(topLayout);

        // Local only: unlike the material panel, this title cannot be changed after creation.
        TextView tvTitle = ViewFactory.createTextView(context, R.color.common_gray_4a4a, 14, false);
        tvTitle.setText(getResources().getString(R.string.common_step));
        topLayout.addView(tvTitle);

        TextView tvHint = ViewFactory.createTextView(context, R.color.common_gray_a9a9, 14, false);
        tvHint.setText(getResources().getString(R.string.common_not_must_be_type));
        LayoutParams llParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        llParams.setMargins(screenEdge, 0, 0, 0);
        tvHint.setLayoutParams(llParams);
        topLayout.addView(tvHint);

        stepList = new RecyclerView(context);
        LayoutParams listParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        listParams.setMargins(0, screenEdge, 0, 0);
        // The list is the only weighted child, so it absorbs any extra height the parent gives
        // this layout.
        listParams.weight = 100f;
        stepList.setLayoutParams(listParams);
        stepList.setLayoutManager(new LinearLayoutManager(context));
        // Assigned before bindListeners, which would otherwise hit a null adapter.
        adapter = new PubTutorialStepAdapter(context, stepList, null);
        stepList.setAdapter(adapter);
        addView(stepList);

        divider = ViewFactory.createDefaultDividerLine(context);
        LayoutParams bottomParams = new LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.common_divide_bold_line_width));
        bottomParams.setMargins(0, screenEdge, 0, 0);
        divider.setLayoutParams(bottomParams);
        addView(divider);

        addButton = ViewFactory.createTextView(context, R.color.common_green_a485, 14, true);
        addButton.setText(getResources().getString(R.string.common_btn_add_step));
        addButton.setBackgroundResource(R.drawable.btn_add_step);
        LayoutParams bbParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        bbParams.gravity = Gravity.CENTER_HORIZONTAL;
        bbParams.setMargins(0, screenEdge, 0, 0);
        addButton.setLayoutParams(bbParams);
        // Integer half of screenEdge, so an odd value rounds down (for example, 17px gives 8px).
        addButton.setPadding(screenEdge / 2, screenEdge / 2, screenEdge / 2, screenEdge / 2);
        addView(addButton);

        // Must follow creation of addButton and adapter, because both are used inside it.
        bindListeners();
    }

    private void bindListeners() {
        addButton.setOnClickListener(this);
        adapter.setOnItemListener(new SgkItemClickListener() {
            @Override
            public void clickView(View v, int type, int pos, Object obj) {
                // obj must be a Step; any other type makes this cast fail at runtime.
                onItemAction(v, type, pos, (Step) obj);
            }

            public void onItemAction(View v, int type, int pos, Step obj) {
                // 78: delete action on an item
                if (type == 78) {
                    adapter.removeNotify(pos);
                }
            }
        });
        // Listens only for onChanged, so the divider is recomputed only when the adapter reports a
        // full data-set change.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                if (adapter.isEmpty()) {
                    divider.setVisibility(VISIBLE);
                } else {
                    divider.setVisibility(View.GONE);
                }
            }
        });
    }

    public void addStep(Step step) {
        adapter.addNotify(step);
    }

    public void addSteps(List<Step> steps) {
        // Returns early on an empty list, so the adapter sees no call and no notification.
        if (CollectionUtils.isEmptyList(steps)) return;
        adapter.addAllNotify(steps);
    }

    public void clear() {
        adapter.clearNotify();
    }

    public List<Step> getAllSteps() {
        // Hands back the adapter's data list, in the order the rows are shown.
        return adapter.getDataList();
    }

    @Override
    public void onClick(View view) {
        // addButton is the only view given this listener, so this check matches its clicks.
        if (view.getId() == addButton.getId()) {
            // 83: add action
            onItemClick(view, 83);
        }
    }

}
