/*
 * A toolbar with three tabs and two buttons that reports taps to a ViewClickListener as numeric
 * types and highlights the chosen tab. initAttrs inflates the layout, finds the views and makes
 * this class the click handler for all five. onClick maps each view id to a type, 3, 4 and 5 for
 * the tabs and 1 and 2 for the back and search buttons, and sends it through notifyClick. For a
 * tab it then calls selectTab with the same number, so the type and the tab index always match.
 * Owners can also call selectTab directly to move the highlight without notifying anyone.
 */
package com.alletra.kiinii.discovery.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.b.callback.ViewClickListener;
import com.alletra.kiinii.base.view.BaseToolBar;

/**
 * 设计师状态导航头部
 */
public class DesignerToolBar extends BaseToolBar implements View.OnClickListener {
    private RelativeLayout firstTab;
    private RelativeLayout secondTab;
    private RelativeLayout thirdTab;
    private TextView firstText;
    private TextView secondText;
    private TextView thirdText;
    private RelativeLayout firstButton;
    private RelativeLayout secondButton;
    private View firstIndicator;
    private View secondIndicator;
    private View thirdIndicator;

    /**
     * Null until setOnClickEvent is called; notifyClick then drops the tap.
     */
    private ViewClickListener clickListener;

    public DesignerToolBar(Context context) {
        super(context);
    }

    @Override
    protected void initAttrs(Context context, AttributeSet attrs, int defStyle) {
        inflateLayout(R.layout.action_toolbar_designer);
        firstTab = (RelativeLayout) findView(R.id.rl_explore_designer);
        secondTab = (RelativeLayout) findView(R.id.rl_pt);
        thirdTab = (RelativeLayout) findView(R.id.rl_fw);
        firstText = (TextView) findView(R.id.tv_designer_latest);
        secondText = (TextView) findView(R.id.tv_pt);
        thirdText = (TextView) findView(R.id.tv_fw);
        firstButton = (RelativeLayout) findView(R.id.rl_discover_back);
        secondButton = (RelativeLayout) findView(R.id.rl_discover_search);
        firstIndicator = findView(R.id.view_indicator);
        secondIndicator = findView(R.id.view_indicator_pt);
        thirdIndicator = findView(R.id.view_indicator_fw);
        initListener();
    }

    /**
     * Does nothing, so this toolbar never animates in or out.
     */
    @Override
    public void showAnimated(boolean show) {
    }

    /**
     * 监听事件
     */
    private void initListener() {
        firstTab.setOnClickListener(this);
        secondTab.setOnClickListener(this);
        thirdTab.setOnClickListener(this);
        secondButton.setOnClickListener(this);
        firstButton.setOnClickListener(this);
    }

    /**
     * onClick always passes -1 as the position, and the data argument is always null.
     */
    private void notifyClick(View view, int type, int position) {
        if (clickListener != null)
            clickListener.clickView(view, type, position,null);
    }

    /**
     * Exactly one indicator is made visible and its label gets dark_font_color while the other two
     * get toggle_selector. Any index other than 3, 4 or 5 leaves every view unchanged.
     */
    public void selectTab(int index) {
        // 选中标签(3、4、5)，更新指示器和文字颜色
        if (index == 3) {
            firstIndicator.setVisibility(VISIBLE);
            secondIndicator.setVisibility(GONE);
            thirdIndicator.setVisibility(GONE);
            firstText.setTextColor(getResources().getColor(R.color.dark_font_color));
            secondText.setTextColor(getResources().getColor(R.color.toggle_selector));
            thirdText.setTextColor(getResources().getColor(R.color.toggle_selector));
        } else if (index == 4) {
            firstIndicator.setVisibility(GONE);
            secondIndicator.setVisibility(VISIBLE);
            thirdIndicator.setVisibility(GONE);
            firstText.setTextColor(getResources().getColor(R.color.toggle_selector));
            secondText.setTextColor(getResources().getColor(R.color.dark_font_color));
            thirdText.setTextColor(getResources().getColor(R.color.toggle_selector));
        } else if (index == 5) {
            firstIndicator.setVisibility(GONE);
            secondIndicator.setVisibility(GONE);
            thirdIndicator.setVisibility(VISIBLE);
            firstText.setTextColor(getResources().getColor(R.color.toggle_selector));
            secondText.setTextColor(getResources().getColor(R.color.toggle_selector));
            thirdText.setTextColor(getResources().getColor(R.color.dark_font_color));
        }
    }

    public void setOnClickEvent(ViewClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_explore_designer) {
            // The listener runs before selectTab, so during clickView the previous tab is still
            // highlighted.
            notifyClick(v, 3, -1);
            selectTab(3);
        } else if (id == R.id.rl_pt) {
            notifyClick(v, 4, -1);
            selectTab(4);
        } else if (id == R.id.rl_fw) {
            notifyClick(v, 5, -1);
            selectTab(5);
        } else if (id == R.id.rl_discover_back) {
            // The back and search buttons only notify and never change the tab highlight.
            notifyClick(v, 1, -1);
        } else if (id == R.id.rl_discover_search) {
            notifyClick(v, 2, -1);
        }
    }
}
