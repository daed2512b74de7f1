/*
 * Shows three stacked single-line inputs for personal details: home address, name and occupation,
 * in that order, separated by divider lines. initAttrs builds each field with a shared height and
 * side margins and caps its length with an InputFilter. The getters return each field's text with
 * the ends trimmed, and clearInput empties all three fields.
 */
package com.alletra.kiinii.publish.view;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.EditText;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.view.BLinearLayout;
import com.alletra.kiinii.common.util.ViewFactory;

/**
 * 输入个人信息
 */
public class TypePersonalInfoView extends BLinearLayout {
    private EditText userNameEdit;
    private EditText homeAddrEdit;
    private EditText occupationEdit;

    public TypePersonalInfoView(Context context) {
        super(context);
    }

    public TypePersonalInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TypePersonalInfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initAttrs(Context context, AttributeSet attrs, int defStyle) {
        setOrientation(VERTICAL);
        // One row height shared by all three inputs.
        int height = getResources().getDimensionPixelSize(R.dimen.common_publish_pick_item_height);
        int marginLeft = getResources().getDimensionPixelSize(R.dimen.common_margin_screen_edge);
        // Same value as the left margin, so fields and dividers are inset equally on both sides.
        int marginRight = marginLeft;

        // Thickness of the divider lines placed between the fields.
        int dividerWidth = context.getResources()
                .getDimensionPixelSize(R.dimen.common_divide_bold_line_width);

        homeAddrEdit = ViewFactory.createInputField(context, height, marginLeft, marginRight);
        homeAddrEdit.setHint(context.getResources().getString(R.string.publish_type_personal_home_address));
        // LengthFilter caps the field at 128 characters. Typed or pasted text beyond that is cut
        // off.
        homeAddrEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(128)});
        addView(homeAddrEdit);

        addView(ViewFactory.createDividerLineWithMargin(context, dividerWidth, marginLeft, marginRight));

        userNameEdit = ViewFactory.createInputField(context, height, marginLeft, marginRight);
        userNameEdit.setHint(context.getResources().getString(R.string.publish_type_personal_name));
        // The name field allows at most 24 characters.
        userNameEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(24)});
        addView(userNameEdit);

        addView(ViewFactory.createDividerLineWithMargin(context, dividerWidth, marginLeft, marginRight));

        occupationEdit = ViewFactory.createInputField(context, height, marginLeft, marginRight);
        occupationEdit.setHint(context.getResources().getString(R.string.publish_type_personal_occupation));
        // The occupation field allows at most 8 characters.
        occupationEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
        addView(occupationEdit);
    }

    /**
     * 获取地址
     */
    public String getHomeAddr() {
        // trim means whitespace-only input comes back as an empty string, so callers can test for
        // blank input with isEmpty.
        return homeAddrEdit.getText().toString().trim();
    }

    /**
     * 获取姓名
     */
    public String getUserName() {
        return userNameEdit.getText().toString().trim();
    }

    /**
     * 获取职业
     */
    public String getOccupation() {
        return occupationEdit.getText().toString().trim();
    }

    /**
     * 清空输入
     */
    public void clearInput(){
        // Empties all three fields. Hints and length filters stay as set in initAttrs.
        homeAddrEdit.setText("");
        userNameEdit.setText("");
        occupationEdit.setText("");
    }
}
