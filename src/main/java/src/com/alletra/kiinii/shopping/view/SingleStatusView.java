/*
 * Draws one step of a horizontal progress bar: a dot centered at the top with a line running to
 * each side, then a status text and a time text stacked below it. The dot and lines sit in a
 * RelativeLayout placed first in this vertical LinearLayout, and the texts come next, centered by
 * the horizontal gravity. The lines take color resource ids and can be hidden one by one.
 * setStatus picks the dot image from a status code.
 */
package com.alletra.kiinii.shopping.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.view.BLinearLayout;
import com.alletra.kiinii.common.util.DensityUtil;
import com.alletra.kiinii.common.util.StringUtils;
import com.alletra.kiinii.common.util.ViewFactory;
import com.alletra.kiinii.common.util.ViewUtils;

/*
 * 商城单个状态进度View
 */

public class SingleStatusView extends BLinearLayout {

    private TextView statusText;
    private TextView statusTimeText;
    private ImageView statusOval;
    private View leftLine;
    private View rightLine;

    public SingleStatusView(Context context) {
        super(context);
    }

    @Override
    protected void initAttrs(Context context, AttributeSet attrs, int defStyle) {
        this.setOrientation(LinearLayout.VERTICAL);
        this.setBackgroundResource(R.color.common_white);
        this.setGravity(Gravity.CENTER_HORIZONTAL);
        // The RelativeLayout lets the dot be centered with a line on each side; the LinearLayout
        // alone could not overlap them like this.
        RelativeLayout relativeLayout = new RelativeLayout(context);
        LinearLayout.LayoutParams relativeParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        relativeLayout.setLayoutParams(relativeParams);
        addView(relativeLayout);

        statusOval = new ImageView(context);
        statusOval.setImageResource(R.mipmap.ic_oval_green);
        int ovalSize = getResources().getDimensionPixelSize(
                R.dimen.common_latest_small_ic_width_and_height);
        // The generated id is what the LEFT_OF and RIGHT_OF rules of both lines refer to.
        statusOval.setId(ViewUtils.generateViewId());
        RelativeLayout.LayoutParams ovalImageParams = new RelativeLayout.LayoutParams(ovalSize, ovalSize);
        ovalImageParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        statusOval.setLayoutParams(ovalImageParams);
        relativeLayout.addView(statusOval);

        int lineHeight = getResources().getDimensionPixelSize(R.dimen.common_divide_bold_line_width);
        // The lines' top edge sits ovalSize / 2 + lineHeight / 2 below the top. Example: a 12px
        // dot and a 2px line give 6 + 1 = 7px.
        int marginTop = ovalSize / 2 + lineHeight / 2;
        leftLine = new View(context);
        leftLine.setBackgroundResource(R.color.common_green_d46e);
        // MATCH_PARENT width bounded by LEFT_OF makes this line run from the parent's left edge to
        // the dot's left edge.
        RelativeLayout.LayoutParams leftLineParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, lineHeight);
        leftLineParams.addRule(RelativeLayout.LEFT_OF, statusOval.getId());
        leftLineParams.setMargins(0, marginTop, 0, 0);
        leftLine.setLayoutParams(leftLineParams);
        relativeLayout.addView(leftLine);

        rightLine = new View(context);
        rightLine.setBackgroundResource(R.color.common_green_d46e);
        // Mirrors the left line, running from the dot's right edge to the parent's right edge.
        RelativeLayout.LayoutParams rightLineParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, lineHeight);
        rightLineParams.addRule(RelativeLayout.RIGHT_OF, statusOval.getId());
        rightLineParams.setMargins(0, marginTop, 0, 0);
        rightLine.setLayoutParams(rightLineParams);
        relativeLayout.addView(rightLine);

        statusText = ViewFactory.createTextView(context, R.color.common_gray_4a4a,
                12, false);
        LinearLayout.LayoutParams statusTextParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // A fixed 24dp gap separates the status text from the dot row, and the time text below
        // uses 10dp.
        statusTextParams.setMargins(0, DensityUtil.dp2px(context, 24.0F), 0, 0);
        statusText.setLayoutParams(statusTextParams);
        addView(statusText);

        statusTimeText = ViewFactory.createTextView(context, R.color.common_gray_a9a9,
               12, false);
        LinearLayout.LayoutParams statusTimeTextParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        statusTimeTextParams.setMargins(0, DensityUtil.dp2px(context, 10.0F), 0, 0);
        statusTimeText.setLayoutParams(statusTimeTextParams);
        addView(statusTimeText);
    }

    /**
     * Takes a color resource id, not a color value, because it goes to setBackgroundResource.
     */
    public void setLeftLineColor(int colorId) {
        leftLine.setBackgroundResource(colorId);
    }

    public void setRightLineColor(int colorId) {
        rightLine.setBackgroundResource(colorId);
    }

    /**
     * Hiding one side lets a step show a line on only one side of its dot.
     */
    public void setShowLeftLine(int visibility) {
        leftLine.setVisibility(visibility);
    }

    public void setShowRightLine(int visibility) {
        rightLine.setVisibility(visibility);
    }

    /**
     * 0 gives a green dot (the default from initAttrs), 1 a hollow gray dot, 2 a red dot; any
     * other code keeps the current image.
     */
    public void setStatus(int status) {
        switch (status) {
            case 0:
                statusOval.setImageResource(R.mipmap.ic_oval_green);
                break;
            case 1:
                statusOval.setImageResource(R.mipmap.ic_oval_hollow_gray);
                break;
            case 2:
                statusOval.setImageResource(R.mipmap.ic_oval_red);
                break;
            default:
                break;
        }

    }

    public void setStatusText(String text) {
        statusText.setText(StringUtils.nullToEmpty(text));
    }

    /**
     * colorId is resolved through getResources().getColor, so it must be a color resource id; a
     * raw color value would not be found.
     */
    public void setStatusTextColor(int colorId) {
        statusText.setTextColor(getResources().getColor(colorId));
    }

    /**
     * Unlike setStatusText, the time is passed through without nullToEmpty.
     */
    public void setStatusTime(String time) {
        statusTimeText.setText(time);
    }


}
