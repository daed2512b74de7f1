/*
 * Draws one step of a vertical shipping timeline. A small circle icon sits at the left with a
 * vertical divider beneath it, and to the right is the tracking message with its time below.
 * Callers pick the circle, divider and message colors with the integer codes 1 for green and 2 for
 * gray, and can hide the divider through setDividerVisible. The text setters turn null into an
 * empty string.
 */
package com.alletra.kiinii.shopping.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.view.BRelativeLayout;
import com.alletra.kiinii.common.util.DensityUtils;
import com.alletra.kiinii.common.util.StringUtils;
import com.alletra.kiinii.common.util.ViewFactory;
import com.alletra.kiinii.common.util.ViewUtils;

public class SingleExpressStatusView extends BRelativeLayout {
    private ImageView statusOval;   //状态小圆圈
    private View dividerView; //分割线
    private TextView expressText; //物流信息
    private TextView expressTimeText; //物流时间


    public SingleExpressStatusView(Context context) {
        super(context);
    }

    @Override
    protected void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        setBackgroundResource(R.color.common_white);
        int moreMarginScreenEdge = getResources().getDimensionPixelSize(R.dimen.common_more_margin_screen_edge);
        int imageSize = getResources().getDimensionPixelSize(R.dimen.common_latest_small_ic_width_and_height);
        // A 4 dp gap is converted to pixels for the screen density. It is used above the oval and
        // between the oval and the divider.
        int relativeMarginTop = DensityUtils.dpToPx(context, 4);
        statusOval = new ImageView(context);
        statusOval.setId(ViewUtils.generateId());
        statusOval.setImageResource(R.mipmap.ic_oval_gray);
        statusOval.setId(ViewUtils.generateId());
        RelativeLayout.LayoutParams statusOvalLayoutParams = new RelativeLayout.LayoutParams(imageSize, imageSize);
        statusOvalLayoutParams.setMargins(0, relativeMarginTop, 0, 0);
        statusOval.setLayoutParams(statusOvalLayoutParams);
        addView(statusOval);

        dividerView = new View(context);
        RelativeLayout.LayoutParams statusDividerLayoutParams = new RelativeLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.common_divide_bold_line_width), getResources().getDimensionPixelSize(R.dimen.shopping_express_info_divider));
        statusDividerLayoutParams.addRule(BELOW, statusOval.getId());
        // A left margin of half the oval size minus the divide_line_width dimension moves the
        // divider in toward the oval's middle. For example, a 12 px oval and a 1 px line width
        // give 5 px.
        statusDividerLayoutParams.setMargins(imageSize / 2 - getResources().getDimensionPixelSize(R.dimen.common_divide_line_width), relativeMarginTop, 0, 0);
        dividerView.setLayoutParams(statusDividerLayoutParams);
        dividerView.setBackgroundResource(R.color.common_gray_a9a9);
        addView(dividerView);

        //        make express tips text
        expressText = ViewFactory.createTextView(context, R.color.common_gray_a9a9, 14, true);
        RelativeLayout.LayoutParams expressLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The message sits right of the oval, offset by the wider screen-edge margin.
        expressLayoutParams.addRule(RIGHT_OF, statusOval.getId());
        expressLayoutParams.setMargins(moreMarginScreenEdge, 0, 0, 0);
        expressText.setLayoutParams(expressLayoutParams);
        addView(expressText);

//        make express time text
        expressTimeText = ViewFactory.createTextView(context, R.color.common_gray_a9a9, 14, true);
        RelativeLayout.LayoutParams expressTimeLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        expressTimeLayoutParams.addRule(RIGHT_OF, statusOval.getId());
        expressTimeLayoutParams.addRule(BELOW, expressText.getId());
        // A third of that margin separates the time from the message.
        expressTimeLayoutParams.setMargins(moreMarginScreenEdge, moreMarginScreenEdge / 3, 0, 0);
        expressTimeText.setLayoutParams(expressTimeLayoutParams);
        addView(expressTimeText);
    }

    public void setOvalColor(int color) {
        // Code 1 shows the green oval and code 2 the gray one. Any other code leaves the current
        // image, which starts gray.
        switch (color) {
            case 1:
                statusOval.setImageResource(R.mipmap.ic_oval_green);
                break;
            case 2:
                statusOval.setImageResource(R.mipmap.ic_oval_gray);
                break;
        }
    }

    public void setDividerColor(int color) {
        // Uses the same codes as setOvalColor; the divider starts gray.
        switch (color) {
            case 1:
                dividerView.setBackgroundResource(R.color.common_green_d46e);
                break;
            case 2:
                dividerView.setBackgroundResource(R.color.common_gray_a9a9);
                break;
        }
    }

    public void setDividerVisible(int visible) {
        dividerView.setVisibility(visible);
    }

    public void setExpressTextColor(int color) {
        // Uses the same codes. Any other value keeps the current text color, which the factory set
        // to gray.
        switch (color) {
            case 1:
                expressText.setTextColor(getResources().getColor(R.color.common_green_d46e));
                break;
            case 2:
                expressText.setTextColor(getResources().getColor(R.color.common_gray_a9a9));
                break;

        }
    }

    public void setExpress(String express) {
        expressText.setText(StringUtils.nullToEmpty(express));
    }

    public void setExpressTime(String time) {
        expressTimeText.setText(StringUtils.nullToEmpty(time));
    }

}
