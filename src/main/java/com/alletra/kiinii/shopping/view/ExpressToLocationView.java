/*
 * Builds a white vertical panel in code: a header row holding a location name and a check-box
 * image, with a RecyclerView of that location's cities under it, backed by ExpressCityAdapter. The
 * checked flag mirrors whether every city in the adapter's list is checked. setIsChecked pushes
 * the header state down to all cities, and updateSelectAll pulls the city states up into the
 * header. The forbidden flag blocks header taps and greys the name, while city taps are filtered
 * by each city's own forbidden flag. Every public method uses views and the adapter that initAttrs
 * creates, so those must exist first.
 */
package com.alletra.kiinii.shopping.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.base.adapter.SgkRecycleAdapter;
import com.alletra.kiinii.base.view.BLinearLayout;
import com.alletra.kiinii.common.model.ExpressToLocation;
import com.alletra.kiinii.common.util.CollectionUtils;
import com.alletra.kiinii.common.util.StringUtils;
import com.alletra.kiinii.common.util.ViewFactory;
import com.alletra.kiinii.shopping.adapter.ExpressCityAdapter;

import java.util.List;

/**
 * Header row for one location (name plus check box) above a list of its cities. Ticking the header
 * ticks every city, and ticking cities updates the header. Events go out through onItemClick: 43
 * when all are checked, 44 when not, and 104 after any change.
 */
public class ExpressToLocationView extends BLinearLayout implements View.OnClickListener {
    TextView nameView;
    ImageView checkBox;
    /**
     * Header state: true only when the list is non-empty and every city is checked, or right after
     * a header tap has checked them all.
     */
    private boolean checked;
    private SgkRecycleAdapter<ExpressToLocation.City> cityAdapter;
    /**
     * While true, onClick returns at once and setExpressLocation leaves the grey circle icon in
     * place.
     */
    private boolean forbidden;

    public ExpressToLocationView(Context context) {
        super(context);
    }

    /**
     * Counts the checked cities and compares the count with the list size: 3 of 3 checks the
     * header and fires 43, while 2 of 3 unchecks it and fires 44. A null or empty list returns
     * without changing the header or firing anything.
     */
    private void updateSelectAll(List<ExpressToLocation.City> cityList) {
        if (CollectionUtils.isEmptyList(cityList))
            return;
        int num = 0;
        for (int i = 0; i < cityList.size(); i++)
            if (cityList.get(i).isChecked())
                num++;
        if (num == cityList.size()) {
            checked = true;
            checkBox.setImageResource(R.mipmap.ic_checkbox_check_goods);
            onItemClick(this, 43);
        } else {
            checked = false;
            checkBox.setImageResource(R.mipmap.ic_checkbox_uncheck_goods);
            onItemClick(this, 44);
        }
    }

    private void initListeners() {
        cityAdapter.setOnItemListener(new SgkItemClickListener<ExpressToLocation.City>() {
            @Override
            public void clickView(View view, int type, int position, ExpressToLocation.City model) {
                // Type 19 is the city-tap event from the adapter; null models and forbidden cities
                // are dropped here, so no event at all fires for them.
                if (type == 19 && model != null && !model.isForbidden()) {
                    model.setisChecked(!model.isChecked());
                    // The order matters: flip the model, redraw the rows, recompute the header
                    // from the updated list, then report the change with 104.
                    cityAdapter.refreshNotify();
                    updateSelectAll(cityAdapter.getDataList());
                    onItemClick(view, 104);
                }
            }
        });
        // The view is its own click listener, so taps on it go to onClick.
        setOnClickListener(this);
    }

    /**
     * Sets every city in the list to the new state, whatever each city's own forbidden flag is,
     * and redraws. It fires no events; onClick does that afterwards.
     */
    private void setIsChecked(boolean checked) {
        this.checked = checked;
        if (checked) {
            checkBox.setImageResource(R.mipmap.ic_checkbox_check_goods);
        } else {
            checkBox.setImageResource(R.mipmap.ic_checkbox_uncheck_goods);
        }
        List<ExpressToLocation.City> cityList = cityAdapter.getDataList();
        for (int i = 0; i < cityList.size(); i++)
            cityList.get(i).setisChecked(checked);
        cityAdapter.refreshNotify();
    }

    @Override
    protected void initAttrs(Context context, AttributeSet attrs, int defStyle) {
        setBackgroundResource(R.color.common_white);
        setOrientation(LinearLayout.VERTICAL);
        int padding = getResources().getDimensionPixelSize(R.dimen.common_margin_screen_edge);
        LinearLayout headLayout = new LinearLayout(context);
        headLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        headLayout.setGravity(Gravity.CENTER_VERTICAL);
        // Padding goes on the left, top and bottom only; on the right, the check box's margin
        // supplies the spacing.
        headLayout.setPadding(padding, padding, 0, padding);
        addView(headLayout);
        nameView = ViewFactory.createTextView(context, R.color.common_gray_4a4a, 18, true);
        LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Weight 10 lets the name take whatever width the fixed-size check box leaves.
        nameParams.weight = 10;
        nameView.setLayoutParams(nameParams);
        headLayout.addView(nameView);
        checkBox = new ImageView(getContext());
        LinearLayout.LayoutParams checkBoxParams = new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.common_small_ic_width_and_height), getResources().getDimensionPixelSize(R.dimen.common_small_ic_width_and_height));
        checkBox.setLayoutParams(checkBoxParams);
        // The margin is set on the params object already attached to the check box, so it still
        // takes effect at layout.
        checkBoxParams.setMargins(0, 0, padding, 0);
        checkBox.setImageResource(R.mipmap.ic_checkbox_uncheck_goods);
        headLayout.addView(checkBox);
        RecyclerView cityView = new RecyclerView(context);
        cityView.setLayoutManager(new LinearLayoutManager(context));
        LinearLayout.LayoutParams cityParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        cityView.setLayoutParams(cityParams);
        addView(cityView);
        // The adapter starts with no data and is stored in cityAdapter in the same statement;
        // initListeners must come after, because it registers on that adapter.
        cityView.setAdapter(cityAdapter = new ExpressCityAdapter(getContext(), cityView, null));
        initListeners();
    }

    @Override
    public void onClick(View v) {
        if (forbidden)
            return;
        if (checked) {
            setIsChecked(false);
            onItemClick(this, 44);
        } else {
            setIsChecked(true);
            onItemClick(this, 43);
        }
        onItemClick(v, 104);
    }

    /**
     * A null location clears the name and the list. The header state is then derived without
     * firing events: an empty list gives unchecked, and 4 cities with one unchecked also give
     * unchecked.
     */
    public void setExpressLocation(ExpressToLocation expressLocation) {
        if (expressLocation != null) {
            nameView.setText(StringUtils.nullToEmpty(expressLocation.getName()));
            cityAdapter.refreshNotify(expressLocation.getCity());
        } else {
            nameView.setText("");
            cityAdapter.clearNotify();
        }
        List<ExpressToLocation.City> cityList = cityAdapter.getDataList();
        checked = !CollectionUtils.isEmptyList(cityList);
        if (checked)
            for (ExpressToLocation.City city : cityList)
                if (!city.isChecked())
                    checked = false;
        if (!forbidden)
            checkBox.setImageResource(checked ? R.mipmap.ic_checkbox_check_goods : R.mipmap.ic_checkbox_uncheck_goods);
    }

    /**
     * Clearing the flag restores only the text colour; the check-box image is redrawn by the next
     * setExpressLocation, header tap or city change.
     */
    public void setForbidden(boolean forbidden) {
        this.forbidden = forbidden;
        if (forbidden) {
            checkBox.setImageResource(R.mipmap.ic_gray_solid_circle);
            nameView.setTextColor(getResources().getColor(R.color.common_gray_a9a9));
        } else {
            nameView.setTextColor(getResources().getColor(R.color.common_gray_4a4a));
        }
    }
}
