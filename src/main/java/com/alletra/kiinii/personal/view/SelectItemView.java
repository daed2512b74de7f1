package com.alletra.kiinii.personal.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.view.BLinearLayout;
import com.alletra.kiinii.common.util.DensityUtil;
import com.alletra.kiinii.common.util.StringUtils;

/**
 * 单选行: a title on the left and a check mark on the right.
 */
public class SelectItemView extends BLinearLayout {

    private TextView titleView;
    private ImageView checkView;

    public SelectItemView(Context context) {
        super(context);
    }

    public SelectItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initAttrs(Context context, AttributeSet attrs, int defStyleAttr) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundResource(R.color.common_white);
        int padding = getResources().getDimensionPixelSize(R.dimen.common_margin_screen_edge);
        setPadding(padding, 0, padding, 0);

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        titleView.setTextColor(getResources().getColor(R.color.common_gray_4a4a));
        titleView.setSingleLine(true);
        addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        checkView = new ImageView(context);
        int size = DensityUtil.dp2px(context, 20);
        addView(checkView, new LinearLayout.LayoutParams(size, size));
        setChecked(false);
    }

    public void setText(String text) {
        titleView.setText(StringUtils.nullToEmpty(text));
    }

    public void setChecked(boolean checked) {
        checkView.setImageResource(checked ? R.drawable.icon_selected : R.drawable.icon_no_select);
    }
}
