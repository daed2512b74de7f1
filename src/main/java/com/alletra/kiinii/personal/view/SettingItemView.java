/*
 * A settings row that inflates one layout and sets it up once from the setting_item_view XML
 * attributes. The row has a name, an optional subtitle, a left icon, a right image, right text, a
 * toggle switch and top and bottom dividers, most shown or hidden by whether their attribute is
 * present. The name from XML is kept in defaultItemName so setItemName can fall back to it. Later
 * setters change text, colours, size, the right image and the toggle state.
 */
package com.alletra.kiinii.personal.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.view.BRelativeLayout;
import com.alletra.kiinii.common.util.StringUtils;

/**
 * -设置 view
 */
public class SettingItemView extends BRelativeLayout {
    private TextView nameText;
    private TextView subNameText;
    private TextView rightText;
    // -用于显示控件内容
    private TextView contentText;

    // -顶部下划线 ---------------
    private View topDivider;
    // -底部下划线 -----------
    private View bottomDivider;
    // -箭头图片-- ----------
    private ImageView rightImage;
    // -控件开关 ----------
    private ToggleButton toggleButton;
    // -控件左边图标
    private ImageView leftImage;

    /**
     * Name read from XML; setItemName shows it again whenever a blank name is passed.
     */
    private String defaultItemName;
    /**
     * Read once in initAttrs; no setter changes the subtitle later.
     */
    private String subName;
    

    public SettingItemView(Context context) {
        super(context);
    }

    @Override
    public void initAttrs(Context context, AttributeSet attrs, int defStyleAttr) {
        inflateLayout(R.layout.view_personal_setting_view);
        nameText          = (TextView) findView(R.id.tv_setting_name);
        subNameText       = (TextView) findView(R.id.tv_setting_sub_name);
        rightText         = (TextView) findView(R.id.tv_right_text);
        contentText       = (TextView) findView(R.id.tv_setting_content);
        topDivider        = findView(R.id.view_divide_top);
        bottomDivider     = findView(R.id.view_divide_bottom);
        rightImage        = (ImageView) findView(R.id.img_setting_view_right_imageview);
        toggleButton      = (ToggleButton) findView(R.id.togbtn_setting_check);
        leftImage         = (ImageView) findView(R.id.img_setting_image);

        // -解析属性------ ----------
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.setting_item_view);
        // Both ids are 0 when the attribute is missing, which the checks below treat as no image.
        int imgRight      = typedArray.getResourceId(R.styleable.setting_item_view_siv_f_rightImage,      0);
        int imgLeft       = typedArray.getResourceId(R.styleable.setting_item_view_siv_c_leftImage,       0);
        defaultItemName     = typedArray.getString(R.styleable.setting_item_view_siv_d_itemName);
        subName             = typedArray.getString(R.styleable.setting_item_view_siv_h_subName);
        String text         = typedArray.getString(R.styleable.setting_item_view_siv_g_text);
        boolean isTopLine   = typedArray.getBoolean(R.styleable.setting_item_view_siv_b_topLine,       false);
        boolean isBottomLine= typedArray.getBoolean(R.styleable.setting_item_view_siv_a_bottomLine,    false);
        boolean isToggle    = typedArray.getBoolean(R.styleable.setting_item_view_siv_j_isToggle,         false);
        boolean isToggleCheck = typedArray.getBoolean(R.styleable.setting_item_view_siv_i_toggleChecked,    false);
        typedArray.recycle();

        // -右箭头------ ----------
        if(imgRight > 0){
            rightImage.setVisibility(VISIBLE);
            rightImage.setImageResource(imgRight);
        }else{
            // INVISIBLE keeps the right image's space in the row, whereas a missing left icon
            // below is GONE and takes no space.
            rightImage.setVisibility(INVISIBLE);
        }

        // -左图标------ ----------
        if(imgLeft > 0){
            leftImage.setVisibility(VISIBLE);
            leftImage.setImageResource(imgLeft);
        }else{
            leftImage.setVisibility(GONE);
        }

        //  -文本------
        if (StringUtils.isNotBlank(text)) {
            rightText.setVisibility(VISIBLE);
            rightText.setText(text);
        }else{
            rightText.setVisibility(GONE);
        }

        // -开关------
        if(isToggle){
            toggleButton.setVisibility(VISIBLE);
            toggleButton.setChecked(isToggleCheck);
        }else{
            toggleButton.setVisibility(GONE);
        }
        topDivider.setVisibility(isTopLine ? VISIBLE : GONE);
        bottomDivider.setVisibility(isBottomLine ? VISIBLE : GONE);


        // A missing name attribute gives null, which the TextView shows as empty text.
        nameText.setText(defaultItemName);
        //副标题
        if(!TextUtils.isEmpty(subName)){
            subNameText.setVisibility(VISIBLE);
            subNameText.setText(subName);
        }

    }

    /**
     * -获取当前文本 -----------------
     * @return 当前文本
     **/
    public String getItemName() {
        // Returns what is shown, which may be the default name, with surrounding whitespace
        // trimmed.
        return nameText.getText().toString().trim();
    }

    /**
     * Returns the trimmed text even while the right text is hidden.
     */
    public String getRightText() {
        return rightText.getText().toString().trim();
    }

    public SettingItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SettingItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * -设置值 -----------------
     * @param value -左边填充值
     **/
    public void setContentText(String value){
        // Always makes the content visible, even for null or empty values, which show as empty
        // text.
        contentText.setText(StringUtils.nullToEmpty(value));
        contentText.setVisibility(VISIBLE);
    }

    /**
     * -获取toggle状态 -----------------
     * @return 选择状态
     **/
    public boolean isToggleChecked(){
        return toggleButton.isChecked();
    }

    /**
     * -设置名称，为空时显示默认名称 -----------------
     * @param name -名称
     **/
    public void setItemName(String name){
        // Blank input such as "  " restores the XML name rather than clearing the row.
        if(StringUtils.isBlank(name)){//设置默认
            nameText.setText(defaultItemName);
        }else{
            nameText.setText(name);
        }
    }

    /**
     * -设置所有文本颜色一致 -----------------
     * @param color -颜色
     **/
    public void setItemTextColor(int color){
        // Affects the name and content only; the subtitle and right text keep their colours.
        nameText.setTextColor(color);
        contentText.setTextColor(color);
    }
    /**
     * -设置左文本颜色 -----------------
     * @param color -颜色
     **/
    public void setLeftTextColor(int color) {
        nameText.setTextColor(color);
    }
    /**
     * -设置左文本 -----------------
     * @param size -sp
     **/
    public void setLeftTextSize(int size) {
        // Uses an explicit sp unit, so 16 means 16 sp.
        nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP,size);
    }

    /**
     * -设置push 消息开关 -----------------
     * @param toggle -状态
     **/
    public void setPushMessage(boolean toggle){
        // Changes only the checked state; the toggle stays hidden if the XML did not enable it.
        toggleButton.setChecked(toggle);
    }

    public void setRightImage(int res) {
        // Shows the right image even if the XML left it invisible.
        rightImage.setVisibility(VISIBLE);
        rightImage.setImageResource(res);
    }

    /**
     * -设置右边文字 -----------------
     * @param rightText -文字
     **/
    public void setRightText(String rightText) {
        // Shows the right text even for null or empty input, unlike the XML path, which hides
        // blank text.
        this.rightText.setVisibility(VISIBLE);
        this.rightText.setText(StringUtils.nullToEmpty(rightText));
    }
}
