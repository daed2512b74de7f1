/*
 * One spec row: a bold title over a four-column grid of value choices. bind stores the row index
 * and gives the grid a GoodsPropertyTextAdapter built from the spec's category. Each value tap is
 * forwarded through onViewClick with the row index as the model string, then the tapped value is
 * highlighted.
 */
package com.alletra.kiinii.shopping.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.base.adapter.SgkRecycleAdapter;
import com.alletra.kiinii.base.view.BLinearLayout;
import com.alletra.kiinii.common.model.Product;
import com.alletra.kiinii.common.util.ViewFactory;
import com.alletra.kiinii.shopping.adapter.GoodsPropertyTextAdapter;

public class GoodsPropertyItem extends BLinearLayout {
    /**
     * The spec's position in the product; it is sent as the model on every value tap.
     */
    private int index;
    private TextView titleView;
    private RecyclerView valuesView;

    private SgkRecycleAdapter<String> valueAdapter;

    public GoodsPropertyItem(Context context) {
        super(context);
    }

    private void selectPosition(int position) {
        ((GoodsPropertyTextAdapter) valueAdapter).setSelectedPosition(position);
        valueAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initAttrs(Context context, AttributeSet attrs, int defStyle) {
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundResource(R.color.common_white);
        int margin = getResources().getDimensionPixelSize(R.dimen.common_margin_screen_edge);
        titleView = ViewFactory.createTextView(context, R.color.common_black_2222, 14, true);
        LinearLayout.LayoutParams propertyParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        propertyParams.setMargins(0, margin, 0, 0);
        titleView.setLayoutParams(propertyParams);
        addView(titleView);
        valuesView = ViewFactory.createRecyclerView(context, new GridLayoutManager(context, 4));
        LinearLayout.LayoutParams valueParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        valuesView.setLayoutParams(valueParams);
        addView(valuesView);
    }

    /**
     * A null spec stores the index but sets no adapter, so the row shows no values and forwards no
     * taps.
     */
    public void bind(Product.PropertySpec spec, int index) {
        this.index = index;
        if (spec != null) {
            titleView.setText(spec.getName());
            valueAdapter = new GoodsPropertyTextAdapter(getContext(), valuesView, spec.getCategory());
            valueAdapter.setOnItemListener(new SgkItemClickListener<String>() {
                @Override
                public void clickView(View v, int type, int position, String model) {
                    // The event type and position pass through unchanged; only the model is
                    // replaced by the row index.
                    onViewClick(v, type, position, String.valueOf(GoodsPropertyItem.this.index));
                    selectPosition(position);
                }
            });
            valuesView.setAdapter(valueAdapter);
        }
    }
}
