/*
 * Shows one express method as a row: its name on the left, vertically centred, and a RecyclerView
 * of places to its right, with a divider pinned to the bottom. initAttrs builds the views and then
 * creates the adapter. setData fills the name and hands the place list to the adapter's
 * refreshNotify. Only the one-argument constructor exists, so the view is built in code, as
 * ShopExpressTemplateView does.
 */
package com.alletra.kiinii.shopping.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkRecycleAdapter;
import com.alletra.kiinii.base.view.BRelativeLayout;
import com.alletra.kiinii.common.model.ShopExpressTemplate;
import com.alletra.kiinii.common.util.DensityUtil;
import com.alletra.kiinii.common.util.ViewFactory;
import com.alletra.kiinii.shopping.adapter.ShopExpressMethodAdapter;

/**
 * 邮费方式
 */
public class ShopExpressMethodView extends BRelativeLayout {
    private SgkRecycleAdapter adapter;
    private TextView nameView;
    private RecyclerView recyclerView;

    public ShopExpressMethodView(Context context) {
        super(context);
    }

    @Override
    protected void initAttrs(Context context, AttributeSet attrs, int defStyleAttr) {
        setBackgroundResource(R.color.common_white);
        int margin = getResources().getDimensionPixelSize(R.dimen.common_margin_screen_edge);

        nameView = ViewFactory.createTextView(context, R.color.common_gray_4a4a, 14, true);
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The name gets the screen-edge margin on its left and 25 dp on its right, which separates
        // it from the list.
        layoutParams.setMargins(margin, 0, DensityUtil.dp2px(context, 25), 0);
        layoutParams.addRule(CENTER_VERTICAL);
        nameView.setLayoutParams(layoutParams);
        addView(nameView);

        recyclerView = new RecyclerView(context);
        LayoutParams recyclerParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The list is placed to the right of nameView by id and fills the remaining width.
        recyclerParams.addRule(RIGHT_OF, nameView.getId());
        recyclerView.setLayoutParams(recyclerParams);
        addView(recyclerView);
        View divider = ViewFactory.createDefaultRelativeLine(getContext());
        LayoutParams dividerParams = (LayoutParams) divider.getLayoutParams();
        if (dividerParams != null) {
            // The rule is only added when the factory already attached params to the divider.
            dividerParams.addRule(ALIGN_PARENT_BOTTOM, TRUE);
        }
        addView(divider);
        initAdapter();
    }

    private void initAdapter() {
        adapter = new ShopExpressMethodAdapter(getContext(), recyclerView, null);
        // A default LinearLayoutManager stacks the places vertically.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
    }

    public void setData(final ShopExpressTemplate.Extra extra) {
        // A null extra leaves the name and the list as they were rather than clearing them.
        if (extra != null) {
            nameView.setText(extra.getName());
            adapter.refreshNotify(extra.getPlaces());
        }
    }
}
