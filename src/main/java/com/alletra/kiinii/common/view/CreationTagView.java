/*
 * Builds one removable tag chip in code: a styled text label followed by a small square button
 * holding a cross image. The text comes from setTagName, and the owner supplies the button's click
 * handling through setRemoveListener.
 */
package com.alletra.kiinii.common.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.view.BLinearLayout;
import com.alletra.kiinii.common.util.DensityUtil;
import com.alletra.kiinii.common.util.StringUtils;
import com.alletra.kiinii.common.util.ViewUtils;

public class CreationTagView extends BLinearLayout implements View.OnClickListener{

    private TextView tagText;//标签内容
    private RelativeLayout removeButton;//去除标签

    public CreationTagView(Context context) {
        super(context);
    }

    @Override
    protected void initAttrs(final Context context, AttributeSet attrs, int defStyleAttr) {
        // Children are added in order, so the label sits left of the remove button, and both are
        // centered vertically.
        setOrientation(HORIZONTAL);
        //标签内容
        setBackgroundResource(R.color.common_white);
        setGravity(Gravity.CENTER_VERTICAL);
        tagText = new TextView(getContext());
        tagText.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
        tagText.setTextColor(getResources().getColor(R.color.common_green_a485));
        tagText.setBackgroundResource(R.drawable.bg_creation_tag);
        int padding = DensityUtil.dp2px(getContext(), 5);
        tagText.setPadding(padding, padding, padding, padding);
        // Long tag text stays on one line and is cut with an ellipsis at the end.
        tagText.setSingleLine(true);
        tagText.setEllipsize(TextUtils.TruncateAt.END);
        addView(tagText);

        //去除标签
        removeButton = new RelativeLayout(getContext());
        // The button is a 20 dp square with a 6 dp left gap. When the chip is measured, these add
        // 26 dp to the label's width, which already includes 5 dp of padding on each side.
        int removeLayoutWidthAndHeight = DensityUtil.dp2px(getContext(), 20);
        LinearLayout.LayoutParams removeLayoutParams = new LinearLayout.LayoutParams(removeLayoutWidthAndHeight, removeLayoutWidthAndHeight);
        removeLayoutParams.setMargins(DensityUtil.dp2px(getContext(), 6), 0, 0, 0);
        removeButton.setLayoutParams(removeLayoutParams);
        addView(removeButton);

        ImageView removeImage = new ImageView(getContext());
        removeButton.addView(removeImage);
        RelativeLayout.LayoutParams tagRemoveImgParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tagRemoveImgParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        removeImage.setLayoutParams(tagRemoveImgParams);
        removeImage.setId(ViewUtils.generateViewId());
        removeImage.setBackgroundResource(R.mipmap.ic_fork_drak_green);
    }

    /**
     * Returns the label text with surrounding whitespace removed.
     */
    public String getTagName(){
        return tagText.getText().toString().trim();
    }
    @Override
    public void onClick(View v) {
        v.getId();
    }

    /**
     * Only the remove button gets the listener. The button is tagged with this chip, so a handler
     * can reach the chip from the clicked view.
     */
    public void setRemoveListener(OnClickListener clickListener){
        removeButton.setOnClickListener(clickListener);
        removeButton.setTag(this);
    }

    public void setTagName(String name){
        tagText.setText(StringUtils.nullToEmpty(name));
    }
}
