package com.alletra.kiinii.common.view.toolbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.view.BaseToolBar;
import com.alletra.kiinii.common.util.StringUtils;

/**
 * 通用标题栏: back on the left, a title, an extra line under it, and a right icon or right text.
 * Clicks go to clickListener as codes 101 (back), 80 (right icon) and 81 (right text).
 */
public class SgkToolBar extends BaseToolBar implements View.OnClickListener {

    private TextView titleView, extraTextView, rightTextView;
    private ImageView leftImage, rightImage;
    private RelativeLayout exitLayout, rightIconLayout;

    public SgkToolBar(Context context) {
        super(context);
    }

    public SgkToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SgkToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initAttrs(Context context, AttributeSet attrs, int defStyleAttr) {
        // The right icon and the extra line start hidden; the right text shows once it is set.
        inflateLayout(R.layout.view_common_toolbar);
        titleView = (TextView) findView(R.id.tv_toolbar_title);
        extraTextView = (TextView) findView(R.id.tv_toolbar_extra);
        rightTextView = (TextView) findView(R.id.tv_toolbar_right_text);
        leftImage = (ImageView) findView(R.id.img_toolbar_left);
        rightImage = (ImageView) findView(R.id.img_toolbar_right);
        exitLayout = (RelativeLayout) findView(R.id.rl_toolbar_exit);
        rightIconLayout = (RelativeLayout) findView(R.id.rl_toolbar_right_ic);
        rightIconLayout.setVisibility(GONE);
        extraTextView.setVisibility(GONE);
        exitLayout.setOnClickListener(this);
        rightIconLayout.setOnClickListener(this);
        rightTextView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_toolbar_exit) {
            onItemClick(v, 101);
        } else if (id == R.id.rl_toolbar_right_ic) {
            onItemClick(v, 80);
        } else if (id == R.id.tv_toolbar_right_text) {
            onItemClick(v, 81);
        }
    }

    @Override
    public void showAnimated(boolean show) {
    }

    @Override
    public String getTitle() {
        return titleView.getText().toString();
    }

    @Override
    public void setTitle(String title) {
        titleView.setText(StringUtils.nullToEmpty(title));
    }

    @Override
    public void setRightText(String text) {
        rightTextView.setVisibility(VISIBLE);
        rightTextView.setText(StringUtils.nullToEmpty(text));
    }

    public void setRightTextColor(int textColor) {
        rightTextView.setTextColor(textColor);
    }

    public void setRightTextVisible(int visible) {
        rightTextView.setVisibility(visible);
    }

    /**
     * Turns the right text's clicks off and on, for example while a submit is running.
     */
    public void setRightIconClickAble(boolean isClickable) {
        rightTextView.setClickable(isClickable);
        rightIconLayout.setClickable(isClickable);
    }

    public void setRightImage(int resId) {
        rightIconLayout.setVisibility(VISIBLE);
        rightImage.setImageResource(resId);
    }

    public void setLeftImage(int resId) {
        exitLayout.setVisibility(VISIBLE);
        leftImage.setImageResource(resId);
    }

    public void setLeftImageVisible(int visible) {
        exitLayout.setVisibility(visible);
    }

    public void setExtraText(String text) {
        extraTextView.setVisibility(VISIBLE);
        extraTextView.setText(StringUtils.nullToEmpty(text));
    }

    /**
     * @param colorRes 颜色资源id
     */
    public void setExtraTextColor(int colorRes) {
        extraTextView.setTextColor(getResources().getColor(colorRes));
    }
}
