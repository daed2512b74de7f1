/*
 * Icon-and-label button whose look the caller toggles. initAttrs inflates the layout, reads the
 * title, text size, two text colors and two icons from XML attributes, and shows the unselected
 * look. setClickStatus then switches between the stored selected and unselected icon and color.
 */
package com.alletra.kiinii.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.view.BRelativeLayout;

public class RadioButtonView extends BRelativeLayout{

    private TextView titleView;
    private ImageView iconView;

    /**
     * These are filled once from attributes, and the apply methods reuse them on every toggle.
     */
    private int selectedIconRes;
    private int unselectedIconRes;
    private int selectedTextColor;
    private int unselectedTextColor;

    public RadioButtonView(Context context) {
        super(context);
    }

    @Override
    protected void initAttrs(final Context context, AttributeSet attrs, int defStyleAttr) {
        inflateLayout(R.layout.view_common_radio_button);
        iconView = (ImageView) findView(R.id.img_image);
        titleView = (TextView) findView(R.id.tv_btn_name);

        // Missing colors and resource ids read as 0.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RadioButtonView);
        String title = typedArray.getString(R.styleable.RadioButtonView_rbv_b_title);
        int textSize = typedArray.getInt(R.styleable.RadioButtonView_rbv_e_textSize, 0);
        unselectedTextColor = typedArray.getColor(R.styleable.RadioButtonView_rbv_d_unselectedTextColor, 0);
        selectedTextColor = typedArray.getColor(R.styleable.RadioButtonView_rbv_c_selectedTextColor, 0);
        selectedIconRes = typedArray.getResourceId(R.styleable.RadioButtonView_rbv_a_selectedIcon, 0);
        unselectedIconRes = typedArray.getResourceId(R.styleable.RadioButtonView_rbv_f_unselectedIcon, 0);
        typedArray.recycle();
        // Sizes of zero or below fall back to 14. setTextSize without a unit reads the number as
        // sp, so 18 gives 18 sp.
        textSize = textSize > 0 ? textSize : 14;
        titleView.setTextSize(textSize);
        titleView.setText(title);
        // Each button starts in the unselected look until setClickStatus(true) is called.
        titleView.setTextColor(unselectedTextColor);
        iconView.setImageResource(unselectedIconRes);
    }

    private void applySelectedState(){
        iconView.setImageResource(selectedIconRes);
        titleView.setTextColor(selectedTextColor);
    }

    private void applyUnselectedState(){
        iconView.setImageResource(unselectedIconRes);
        titleView.setTextColor(unselectedTextColor);
    }

    /**
     * Sets only the look and stores no selection state, so callers decide which button in a group
     * shows as selected.
     */
    public void setClickStatus(boolean isClick){
        if (isClick){
            applySelectedState();
        }else {
            applyUnselectedState();
        }
    }

    public RadioButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RadioButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
