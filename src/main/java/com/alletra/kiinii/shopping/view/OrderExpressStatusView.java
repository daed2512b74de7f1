/*
 * Shows an express shipment summary in a horizontal row: an 80dp square preview image on the left
 * and a vertical column of four text lines. The lines hold the express status, the start time, the
 * company and the serial number. Each line is built from its own string resource format. initAttrs
 * fills every line with an empty value so the labels appear before data arrives, and the setters
 * later reformat the same resource with the real value. Only the status line gets extra styling,
 * with its value drawn in green.
 */
package com.alletra.kiinii.shopping.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.view.BLinearLayout;
import com.alletra.kiinii.common.util.GlideUtils;
import com.alletra.kiinii.common.util.DensityUtil;
import com.alletra.kiinii.common.util.ViewFactory;

public class OrderExpressStatusView extends BLinearLayout {

    private ImageView previewView;
    private TextView statusView;
    private TextView beginTimeView;
    private TextView companyView;
    private TextView serialView;

    public OrderExpressStatusView(Context context) {
        super(context);
    }

    public OrderExpressStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OrderExpressStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initAttrs(Context context, AttributeSet attrs, int defStyleAttr) {
        setOrientation(HORIZONTAL);
        setBackgroundResource(R.color.common_white);
        int defaultSpacing = getResources().getDimensionPixelSize(R.dimen.common_margin_screen_edge);
        //预览图片
        previewView = new ImageView(context);
        // The preview is a fixed 80dp square converted to pixels for the current screen density.
        int previewSize = DensityUtil.dp2px(context, 80.0F);
        LinearLayout.LayoutParams previewParams = new LinearLayout.LayoutParams(
                previewSize, previewSize);
        previewView.setLayoutParams(previewParams);
        addView(previewView);
        //物流信息
        LinearLayout expressInfoLayout = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // No right margin is set, so the text column runs to the right edge of the row.
        layoutParams.setMargins(defaultSpacing, defaultSpacing, 0, defaultSpacing);
        expressInfoLayout.setLayoutParams(layoutParams);
        expressInfoLayout.setOrientation(VERTICAL);
        addView(expressInfoLayout);
        //物流状态
        statusView = ViewFactory.createTextView(context, R.color.common_gray_5f5f, 14, false);
        // Formatting with an empty value shows the label alone until setExpressStatus is called.
        statusView.setText(String.format(getResources().getString(R.string.buy_order_express_status_format), ""));
        expressInfoLayout.addView(statusView);
        //起始时间
        beginTimeView = ViewFactory.createTextView(context, R.color.common_gray_5f5f, 14, false);
        LinearLayout.LayoutParams beginTimeViewParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        beginTimeViewParams.setMargins(0, defaultSpacing, 0, 0);
        beginTimeView.setLayoutParams(beginTimeViewParams);
        beginTimeView.setText(String.format(getResources().getString(R.string.buy_order_express_begin_time_format), ""));
        expressInfoLayout.addView(beginTimeView);
        //物流公司
        companyView = ViewFactory.createTextView(context, R.color.common_gray_5f5f, 14, false);
        LinearLayout.LayoutParams companyViewLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        companyViewLayoutParams.setMargins(0, defaultSpacing, 0, 0);
        companyView.setLayoutParams(companyViewLayoutParams);
        companyView.setText(String.format(getResources().getString(R.string.buy_order_express_company_format), ""));
        expressInfoLayout.addView(companyView);
        //物流编号
        serialView = ViewFactory.createTextView(context, R.color.common_gray_5f5f, 14, false);
        LinearLayout.LayoutParams serialViewParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        serialViewParams.setMargins(0, defaultSpacing, 0, 0);
        serialView.setLayoutParams(serialViewParams);
        serialView.setText(String.format(getResources().getString(R.string.buy_order_express_serial_num_format), ""));
        expressInfoLayout.addView(serialView);

    }

    /**
     * 物流始发时间
     */
    public void setExpressBeginTime(String text) {
        // Like the other setters, this formats the same resource as initAttrs, with the given
        // value in place of the empty one.
        beginTimeView.setText(String.format(getResources().getString(R.string.buy_order_express_begin_time_format), text));
    }

    /**
     * 物流公司
     */
    public void setExpressCompany(String text) {
        companyView.setText(String.format(getResources().getString(R.string.buy_order_express_company_format), text));
    }

    /**
     * 物流编号
     */
    public void setExpressSerial(String text) {
        serialView.setText(String.format(getResources().getString(R.string.buy_order_express_serial_num_format), text));
    }

    /**
     * 物流状态
     */
    public void setExpressStatus(String text) {
        // The green span covers the last text.length() characters of the formatted string, so it
        // marks the value only when the format puts the value at the end. Example: a 4-character
        // value that yields a 12-character result colours characters 8 to 12. text must not be
        // null, because text.length() is read directly.
        String tempText = String.format(getResources().getString(R.string.buy_order_express_status_format), text);
        SpannableString spannableString = new SpannableString(tempText);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_green_d46e)), tempText.length() - text.length(), tempText.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        statusView.setText(spannableString);
    }

    public void setPreview(String preview) {
        // Loading is handed to GlideUtils.loadCrossFade with this view's context, and previewView
        // is the target.
        GlideUtils.loadCrossFade(getContext(), preview, previewView);
    }

    public void setPreviewVisible(int visible) {
        // Takes a View visibility constant such as VISIBLE or GONE.
        previewView.setVisibility(visible);
    }
}
