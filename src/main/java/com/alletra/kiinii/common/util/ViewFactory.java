/*
 * Builds views in code from resource IDs. Text views take sizes in sp, resolve color resource IDs
 * through Resources.getColor, and get an ID from ViewUtils.generateViewId when needNewId is set.
 * The three line builders create thin views that match the parent in one direction and take a
 * pixel size in the other, with a background resource drawn at 10% opacity. The divider helpers
 * feed fixed dimension and color resources into them.
 */
package com.alletra.kiinii.common.util;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alletra.kiinii.R;

public class ViewFactory {
    /**
     * The caller supplies the layout manager, which RecyclerView needs before it lays out any
     * items.
     */
    public static RecyclerView createRecyclerView(Context context, RecyclerView.LayoutManager layoutManager) {
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(layoutManager);
        return recyclerView;
    }

    /**
     * textColorResId is a color resource ID, not a color value, and textSizeSp is in sp.
     */
    public static TextView createTextView(Context context, int textColorResId, int textSizeSp, boolean needNewId) {
        TextView tv = new TextView(context);
        tv.setTextColor(context.getResources().getColor(textColorResId));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        if (needNewId) tv.setId(ViewUtils.generateViewId());
        return tv;
    }

    public static Button createButton(Context context, String text, int textSize, int textColorResId, boolean needNewId) {
        Button btn = new Button(context);
        btn.setText(text);
        btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        btn.setTextColor(context.getResources().getColor(textColorResId));
        if (needNewId) btn.setId(ViewUtils.generateViewId());
        return btn;
    }

    public static EditText createEditText(Context context, int textColorResId, int textSizeSp, int bgResId, boolean needNewId) {
        EditText editText = new EditText(context);
        editText.setTextColor(context.getResources().getColor(textColorResId));
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        // A bgResId of 0 or less keeps the default EditText background.
        if (bgResId > 0) editText.setBackgroundResource(bgResId);
        if (needNewId) editText.setId(ViewUtils.generateViewId());
        return editText;
    }

    public static View createDividerLine(Context context, int paddingLeft, int paddingRight) {
        // paddingLeft and paddingRight become the left and right margins of the line, not its
        // padding.
        return createLinearLine(context, context.getResources().getDimensionPixelSize(R.dimen.common_divide_bold_line_width), R.color.common_black, paddingLeft, paddingRight);
    }

    /**
     * height is in pixels and is used as given, with no dimension lookup.
     */
    public static View createDividerLineWithMargin(Context context, int height, int marginLeft, int marginRight) {
        return createLinearLine(context, height, R.color.common_black, marginLeft, marginRight);
    }

    public static View createDefaultDividerLine(Context context) {
        return createLinearLine(context, context.getResources().getDimensionPixelSize(R.dimen.common_divide_bold_line_width), R.color.common_black, 0, 0);
    }

    public static View createBackgroundView(Context context, int bgResId) {
        View bgView = new View(context);
        bgView.setBackgroundResource(bgResId);
        return bgView;
    }

    /**
     * marginH becomes the left margin and marginV the right, with top and bottom at 0; the params
     * are LinearLayout ones, meant for a LinearLayout parent.
     */
    public static View createLinearLine(Context context, int height, int bgResId, int marginH, int marginV) {
        View line = new View(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
        layoutParams.setMargins(marginH, 0, marginV, 0);
        line.setLayoutParams(layoutParams);
        line.setBackgroundResource(bgResId);
        // Callers pass black, so 0.1 alpha draws a faint grey divider.
        line.setAlpha(0.1f);
        return line;
    }

    /**
     * The width is MATCH_PARENT, so the underline spans the parent's width.
     */
    public static View createIndicatorUnderline(Context context) {
        View underline = new View(context);
        // Uses RelativeLayout params and no alpha change, so the accent color is drawn at full
        // opacity, unlike the divider lines.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, context.getResources().getDimensionPixelSize(R.dimen.common_top_indicator_underline_height));
        underline.setLayoutParams(params);
        underline.setBackgroundResource(R.color.common_green_d46e);
        return underline;
    }

    public static View createDefaultRelativeLine(Context context) {
        return createRelativeLine(context, context.getResources().getDimensionPixelSize(R.dimen.common_divide_bold_line_width), R.color.common_black, 0, 0);
    }

    /**
     * Same as createLinearLine except for RelativeLayout params, so the line can be placed by
     * rules inside a RelativeLayout.
     */
    public static View createRelativeLine(Context context, int height, int bgResId, int marginH, int marginV) {
        View line = new View(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
        layoutParams.setMargins(marginH, 0, marginV, 0);
        line.setLayoutParams(layoutParams);
        line.setBackgroundResource(bgResId);
        line.setAlpha(0.1f);
        return line;
    }

    public static EditText createInputField(Context context, int height, int paddingLeft, int paddingRight) {
        EditText editText = new EditText(context);
        // The height is in pixels.
        editText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
        editText.setBackgroundResource(R.color.common_transparent);
        // Fixed 14 sp text with a grey hint and black text; only the height and horizontal padding
        // come from the caller.
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
        editText.setHintTextColor(context.getResources().getColor(R.color.common_gray_a9a9));
        editText.setTextColor(context.getResources().getColor(R.color.common_black));
        editText.setBackgroundResource(R.color.common_white);
        // Top and bottom padding are set to 0.
        editText.setPadding(paddingLeft, 0, paddingRight, 0);
        return editText;
    }

    public static View createLinearVerticalLine(Context context, int width, int bgResId, int marginH, int marginV) {
        View line = new View(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT);
        // For vertical lines marginH is the top margin and marginV the bottom, and width is the
        // line's pixel thickness.
        layoutParams.setMargins(0, marginH, 0, marginV);
        line.setLayoutParams(layoutParams);
        line.setBackgroundResource(bgResId);
        line.setAlpha(0.1f);
        return line;
    }

    public static View createDefaultVerticalLine(Context context) {
        return createLinearVerticalLine(context, context.getResources().getDimensionPixelSize(R.dimen.common_divide_bold_line_width), R.color.common_black, 0, 0);
    }

    public static View createVerticalLineWithMargin(Context context, int width, int marginH, int marginV) {
        return createLinearVerticalLine(context, width, R.color.common_black, marginH, marginV);
    }
}
