/*
 * Two-wheel picker with confirm and cancel buttons. The wheels are filled independently through
 * setFirstData, setSecondData and updateSecondData. The caller reads the chosen values through
 * getFirstText and getSecondText and reacts to the buttons through the listeners it sets.
 */
package com.alletra.kiinii.personal.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.view.BLinearLayout;
import com.alletra.kiinii.common.view.WheelView;

import java.util.ArrayList;

public class LinkageWheelView extends BLinearLayout {
    /**
     * Package-private, and also exposed through getViewWheelFirst and getViewWheelSecond.
     */
    WheelView firstWheel;
    WheelView secondWheel;
    TextView confirmView;
    TextView cancelView;

    public WheelView getViewWheelFirst() {
        return firstWheel;
    }

    public WheelView getViewWheelSecond() {
        return secondWheel;
    }

    public LinkageWheelView(Context context) {
        super(context);
    }

    @Override
    public void initAttrs(Context context, AttributeSet attrs, int defStyle) {
        inflateLayout(R.layout.view_personal_linkage_wheel);
        firstWheel = (WheelView) findView(R.id.view_setting_wheel_first);
        secondWheel = (WheelView) findView(R.id.view_setting_wheel_second);
        confirmView = (TextView) findView(R.id.tv_wheel_confirm);
        cancelView = (TextView) findView(R.id.tv_wheel_cancel);
        // An empty listener makes the whole view clickable, so taps on its background are consumed
        // instead of reaching the views behind it.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * wheel的选中数据
     */
    public String getFirstText() {
        return firstWheel.getSelectedText();
    }

    /**
     * wheel的选中数据
     */
    public String getSecondText() {
        return secondWheel.getSelectedText();
    }


    public void updateSecondData(ArrayList<String> data) {
        secondWheel.updateData(data);
    }

    /**
     * 对于整个view的显示或者掩藏
     *
     * @param visible
     */
    public void setVisible(boolean visible) {
        // Hiding uses INVISIBLE, so the view keeps its space in the layout.
        this.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    /**
     * 监听cancel事件
     *
     * @param l
     */
    public void setCancelListener(OnClickListener l) {
        // Only the cancel text reacts to taps; the view does not hide itself.
        this.cancelView.setOnClickListener(l);
    }

    public void setFirstData(ArrayList<String> data) {
        firstWheel.setData(data);
    }

    /**
     * 监听confirm事件
     *
     * @param l
     */
    public void setOnConfirmListener(OnClickListener l) {
        this.confirmView.setOnClickListener(l);
    }

    public void setSecondData(ArrayList<String> data) {
        secondWheel.setData(data);
    }
}
