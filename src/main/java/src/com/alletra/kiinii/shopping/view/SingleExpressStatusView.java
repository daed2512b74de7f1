/*
 * Draws one entry of a delivery-tracking timeline: a dot at the top left, a vertical line under
 * it, and a status line with a time line to the right of the dot. initAttrs builds the views with
 * a gray dot and line. setOvalColor, setDividerColor and setExpressTextColor each map type 1 to
 * green and type 2 to gray, and any other value leaves that part unchanged. setDividerVisible can
 * hide the vertical line.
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
import com.alletra.kiinii.common.util.DensityUtil;
import com.alletra.kiinii.common.util.StringUtils;
import com.alletra.kiinii.common.util.ViewFactory;
import com.alletra.kiinii.common.util.ViewUtils;

/*
 * 商城物流状态ITEM
 */

public class SingleExpressStatusView extends BRelativeLayout {

    private View dividerView;
    private ImageView ovalImage;
    private TextView expressText;
    private TextView expressTimeText;

    public SingleExpressStatusView(Context context) {
        super(context);
    }

    @Override
    protected void initAttrs(Context context, AttributeSet attrs, int defStyle) {
        this.setBackgroundResource(R.color.common_white);

        int marginCommon = getResources().getDimensionPixelSize(
                R.dimen.common_more_margin_screen_edge);
        int ovalImageSize = getResources().getDimensionPixelSize(
                R.dimen.common_latest_small_ic_width_and_height);
        // This 4dp gap is used twice: above the dot and between the dot and the line.
        int marginTop = DensityUtil.dp2px(context, 4.0F);
        ovalImage = new ImageView(context);
        ovalImage.setId(ViewUtils.generateViewId());
        ovalImage.setImageResource(R.mipmap.ic_oval_gray);
        ovalImage.setId(ViewUtils.generateViewId());
        // The dot's generated id anchors the divider's BELOW rule and both texts' RIGHT_OF rules.
        LayoutParams ovalImageParams = new LayoutParams(ovalImageSize, ovalImageSize);
        ovalImageParams.setMargins(0, marginTop, 0, 0);
        ovalImage.setLayoutParams(ovalImageParams);
        addView(ovalImage);

        dividerView = new View(context);
        LayoutParams dividerViewParams = new LayoutParams(getResources()
                .getDimensionPixelSize(
                        R.dimen.common_divide_bold_line_width), getResources()
                        .getDimensionPixelSize(
                                R.dimen.shopping_express_info_divider));
        // The divider hangs under the dot, and its height is a fixed dimension resource, not the
        // row's content height.
        dividerViewParams.addRule(RelativeLayout.BELOW, ovalImage.getId());
        // Left margin is half the dot width less the thin line width, to bring the bold line under
        // the dot's middle. Example: a 12px dot and a 1px line width give a 5px margin.
        dividerViewParams.setMargins(ovalImageSize / 2
                - getResources().getDimensionPixelSize(
                        R.dimen.common_divide_line_width), marginTop, 0, 0);
        dividerView.setLayoutParams(dividerViewParams);
        dividerView.setBackgroundResource(R.color.common_gray_a9a9);
        addView(dividerView);

        expressText = ViewFactory.createTextView(context,
                R.color.common_gray_a9a9, 14, true);
        LayoutParams expressParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // Text starts at the dot's right edge plus the larger screen-edge margin.
        expressParams.addRule(RelativeLayout.RIGHT_OF, ovalImage.getId());
        expressParams.setMargins(marginCommon, 0, 0, 0);
        expressText.setLayoutParams(expressParams);
        addView(expressText);

        expressTimeText = ViewFactory.createTextView(context,
                R.color.common_gray_a9a9, 14, true);
        LayoutParams expressTimeParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        expressTimeParams.addRule(RelativeLayout.RIGHT_OF, ovalImage.getId());
        // Stacks the time under the status text, which relies on expressText having an id for the
        // BELOW rule.
        expressTimeParams.addRule(RelativeLayout.BELOW, expressText.getId());
        // The gap between the two lines is a third of the margin; integer division drops the
        // remainder, e.g. 16 gives 5.
        expressTimeParams.setMargins(marginCommon, marginCommon / 3, 0, 0);
        expressTimeText.setLayoutParams(expressTimeParams);
        addView(expressTimeText);

    }

    /**
     * Type 1 turns the line green and type 2 back to the default gray; other values keep the
     * current color.
     */
    public void setDividerColor(int type) {
        switch (type) {
            case 1:
                dividerView.setBackgroundResource(R.color.common_green_d46e);
                break;
            case 2:
                dividerView.setBackgroundResource(R.color.common_gray_a9a9);
                break;
            default:
                break;
        }
    }

    public void setDividerVisible(int visibility) {
        dividerView.setVisibility(visibility);
    }

    public void setExpress(String data) {
        expressText.setText(StringUtils.nullToEmpty(data));
    }

    /**
     * Same codes as setDividerColor: 1 green, 2 gray, anything else unchanged. Only the status
     * text is recolored; the time text keeps its gray.
     */
    public void setExpressTextColor(int type) {
        switch (type) {
            case 1:
                expressText.setTextColor(getResources().getColor(R.color.common_green_d46e));
                break;
            case 2:
                expressText.setTextColor(getResources().getColor(R.color.common_gray_a9a9));
                break;
            default:
                break;
        }
    }

    public void setExpressTime(String data) {
        expressTimeText.setText(StringUtils.nullToEmpty(data));
    }

    /**
     * Swaps the dot image: 1 green, 2 gray, anything else keeps the current image.
     */
    public void setOvalColor(int type) {
        switch (type) {
            case 1:
                ovalImage.setImageResource(R.mipmap.ic_oval_green);
                break;
            case 2:
                ovalImage.setImageResource(R.mipmap.ic_oval_gray);
                break;
            default:
                break;
        }
    }

}
