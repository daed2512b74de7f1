/*
 * Draws one node of a horizontal status bar. A row holds a centered circle with a line on each
 * side, and a status label and a time label are stacked and centered below it. Callers set each
 * side line's visibility and background resource separately, choose the circle with a code from 0
 * to 2, and fill the two labels.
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
import com.alletra.kiinii.common.util.DensityUtils;
import com.alletra.kiinii.common.util.StringUtils;
import com.alletra.kiinii.common.util.ViewFactory;
import com.alletra.kiinii.common.util.ViewUtils;

public class SingleStatusView extends BLinearLayout {
    private ImageView ovalView; //圆形
    private TextView statusText; //状态文本字段
    private TextView statusTimeText; //时间字段
    private View leftLine;//左边线段
    private View rightLine; //右边线段


    public SingleStatusView(Context context) {
        super(context);
    }

    @Override
    protected void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        setOrientation(VERTICAL);
        setBackgroundResource(R.color.common_white);
        setGravity(Gravity.CENTER_HORIZONTAL);
//        增加relative layout容器
        RelativeLayout containerLayout = new RelativeLayout(context);
        containerLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(containerLayout);

//        make 圆圈
        int ovalSize = getResources().getDimensionPixelSize(R.dimen.common_latest_small_ic_width_and_height);
        ovalView = new ImageView(context);
        ovalView.setImageResource(R.mipmap.ic_oval_green);
        ovalView.setId(ViewUtils.generateId());
        RelativeLayout.LayoutParams ovalLayoutParams = new RelativeLayout.LayoutParams(ovalSize, ovalSize);
        {
            // Centering the oval splits the remaining width between the two lines.
            ovalLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
        }
        ovalView.setLayoutParams(ovalLayoutParams);
        containerLayout.addView(ovalView);

//        make line
        int lineMarginTop = ovalSize / 2 + getResources().getDimensionPixelSize(R.dimen.common_divide_bold_line_width) / 2;
        leftLine = new View(context);
        leftLine.setBackgroundResource(R.color.common_green_d46e);
        RelativeLayout.LayoutParams leftLineParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.common_divide_bold_line_width));
        // MATCH_PARENT with LEFT_OF stretches this line from the container's left edge to the
        // oval. The right line mirrors it from the oval to the right edge.
        leftLineParams.addRule(RelativeLayout.LEFT_OF, ovalView.getId());
        leftLineParams.setMargins(0, lineMarginTop, 0, 0);
        leftLine.setLayoutParams(leftLineParams);
        containerLayout.addView(leftLine);
        rightLine = new View(context);
        rightLine.setBackgroundResource(R.color.common_green_d46e);
        RelativeLayout.LayoutParams rightLineParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.common_divide_bold_line_width));
        rightLineParams.addRule(RelativeLayout.RIGHT_OF, ovalView.getId());
        rightLineParams.setMargins(0, lineMarginTop, 0, 0);
        rightLine.setLayoutParams(rightLineParams);
        containerLayout.addView(rightLine);

        statusText = ViewFactory.createTextView(context, R.color.common_gray_4a4a, 12, false);
        LinearLayout.LayoutParams statusTextParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The 24 dp and 10 dp gaps are converted to pixels for the screen density.
        statusTextParams.setMargins(0, DensityUtils.dpToPx(context, 24), 0, 0);
        statusText.setLayoutParams(statusTextParams);
        addView(statusText);

        statusTimeText = ViewFactory.createTextView(context, R.color.common_gray_a9a9, 12, false);
        LinearLayout.LayoutParams statusTimeTextParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        statusTimeTextParams.setMargins(0, DensityUtils.dpToPx(context, 10), 0, 0);
        statusTimeText.setLayoutParams(statusTimeTextParams);
        addView(statusTimeText);

    }

    public void setStatusText(String statusTextValue) {
        statusText.setText(StringUtils.nullToEmpty(statusTextValue));
    }

    public void setStatusTextColor(int textColor) {
        // Takes a color resource id and resolves it, not a packed color value.
        statusText.setTextColor(getResources().getColor(textColor));
    }

    public void setStatusTime(String statusTimeValue) {
        // Unlike setStatusText, this passes the value straight to setText without turning null
        // into an empty string.
        statusTimeText.setText(statusTimeValue);
    }

    public void setShowLeftLine(int visible) {
        leftLine.setVisibility(visible);
    }

    public void setShowRightLine(int visible) {
        rightLine.setVisibility(visible);
    }

    public void setLeftLineColor(int lineColor) {
        // The argument is a background resource id, like the green color set by default.
        leftLine.setBackgroundResource(lineColor);
    }

    public void setRightLineColor(int lineColor) {
        rightLine.setBackgroundResource(lineColor);
    }

    public void setStatus(int ovalColor) {
        // Code 0 shows the green oval, 1 the hollow gray oval and 2 the red oval. Other values
        // keep the current image, which starts green.
        switch (ovalColor) {
            case 0:
                ovalView.setImageResource(R.mipmap.ic_oval_green);
                break;
            case 1:
                ovalView.setImageResource(R.mipmap.ic_oval_hollow_gray);
                break;
            case 2:
                ovalView.setImageResource(R.mipmap.ic_oval_red);
                break;
        }
    }

}
