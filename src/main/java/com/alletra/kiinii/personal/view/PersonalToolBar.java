/*
 * A toolbar with two tabs and an exit area. Each click is passed on through the inherited
 * clickListener with a code: 100 and 200 for the tabs, 300 for exit. A tab click also calls
 * selectTab, which keeps exactly one underline visible and colours the chosen label green_light3
 * and the other white. The label texts come from setLeftText and setRightText.
 */
package com.alletra.kiinii.personal.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.view.BaseToolBar;
import com.alletra.kiinii.common.util.StringUtils;

public class PersonalToolBar extends BaseToolBar implements View.OnClickListener {

    /**
     * Clicking it reports code 100 and selects the notice tab.
     */
    private RelativeLayout feedLayout;          // 动态 ------------ ---------- ----------
    /**
     * Clicking it reports code 200 and selects the chat tab.
     */
    private RelativeLayout publishLayout;       // 私信 ------------ ---------- ----------
    /**
     * Only reports code 300; the tab selection is left unchanged.
     */
    private RelativeLayout exitLayout;
    private View  noticeLine;        // 下划线_通知 -----------
    private View  chatLine;          // 下划线_私信 -----------
    private TextView  noticeText;          // 通知 ------------ ---------- ----------
    private TextView  chatText;            // 私信 ------------ ---------- ----------

    public PersonalToolBar(Context context) {
        super(context);
    }

    /**
     * Does nothing when no listener is set, though the tab highlight in onClick still changes. The
     * item value is passed as given and the last argument is always null.
     */
    private void dispatchClick(View view, int id, int itemValue) {
        if (clickListener != null) {
            clickListener.clickView(view, id, itemValue, null);
        }
    }
    /**
     * 绑定点击事件 ------------ ---------- ----------
     */
    private void bindClickListeners() {
        feedLayout.setOnClickListener(this);
        publishLayout.setOnClickListener(this);
        exitLayout.setOnClickListener(this);
    }

    @Override
    protected void initAttrs(Context context, AttributeSet attrs, int defStyleAttr) {
        inflateLayout(R.layout.view_personal_toolbar);
        feedLayout      = (RelativeLayout) findView(R.id.rl_feed_toolbar_feed);
        publishLayout = (RelativeLayout) findView(R.id.rl_feed_toolbar_publish);
        exitLayout = (RelativeLayout) findView(R.id.rl_personal_toolbar_exit );       // _exit ------------ ---------- ----------
        noticeLine     = findView(R.id.view_toolbar_line_notice);          // 通知_下划线 -----------
        chatLine       = findView(R.id.view_toolbar_line_chat);          // 私信_下划线 -----------
        noticeText       = (TextView) findView(R.id.tv_toolbar_notice);            // 通知 ------------ ---------- ----------
        chatText         = (TextView) findView(R.id.tv_toolbar_chat);            // 私信 ------------ ---------- ----------

        // -绑定数据------ ----------
        bindClickListeners();
    }

    /**
     * -选择 -----------------
     * @param tab -选择
     **/
    public void selectTab(int tab){
        // Only 100 selects the notice tab; any other value, such as 200 or 0, selects the chat
        // tab.
        if(tab == 100){
            chatLine.setVisibility(View.GONE);
            noticeLine.setVisibility(View.VISIBLE);
            noticeText.setTextColor(getResources().getColor(R.color.green_light3));
            chatText.setTextColor(getResources().getColor(R.color.common_white));
        }else{
            chatLine.setVisibility(View.VISIBLE);
            noticeLine.setVisibility(View.GONE);
            noticeText.setTextColor(getResources().getColor(R.color.common_white));
            chatText.setTextColor(getResources().getColor(R.color.green_light3));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == feedLayout.getId()) {
            // The listener is told before the highlight moves, so if it reads the labels it still
            // sees the previous tab.
            dispatchClick(v, 100, -1);
            selectTab(100);
        } else if (id == publishLayout.getId()) {
            dispatchClick(v, 200, -1);
            selectTab(200);
        } else if(id == exitLayout.getId()){
            dispatchClick(v,300,-1);
        }
    }

    /**
     * Sets the notice label, passing the value through StringUtils.nullToEmpty first.
     */
    public void setLeftText(String label){
        noticeText.setText(StringUtils.nullToEmpty(label));
    }

    public void setBackground(int res) {

    }

    /**
     * Sets the chat label the same way setLeftText sets the notice label.
     */
    @Override
    public void setRightText(String label){
        chatText.setText(StringUtils.nullToEmpty(label));
    }

    @Override
    public void showAnimated(boolean show) {
    }
}
