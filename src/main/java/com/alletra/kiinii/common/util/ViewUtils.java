/*
 * Small view helpers: pixel sizes from dimension resources, trimmed or integer text from an
 * EditText, text and font measurements from a Paint, and unique view IDs. generateViewId uses the
 * platform generator from API 17 and a process-wide atomic counter below it.
 */
package com.alletra.kiinii.common.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alletra.kiinii.R;

import java.util.concurrent.atomic.AtomicInteger;

public class ViewUtils {
    /**
     * Starts at 1 and wraps back to 1, so the fallback never returns 0.
     */
    private static final AtomicInteger viewIdGenerator = new AtomicInteger(1);

    public static int getToolbarHeightWithoutDivider(Context context) {
        Resources res = context.getResources();
        int dividerHeight = res.getDimensionPixelSize(R.dimen.common_listview_divider_height);
        int toolbarHeight = res.getDimensionPixelSize(R.dimen.common_toolbar_height);
        // Both values are pixel sizes, so the result is the toolbar height in pixels minus one
        // divider.
        return toolbarHeight - dividerHeight;
    }

    public static String getTrimmedText(EditText et) {
        if (et == null) return "";
        return et.getText().toString().trim();
    }

    public static int getIntText(EditText et) {
        if (et == null) return 0;
        if (TextUtils.isEmpty(et.getText().toString().trim())) return 0;
        // Blank text gives 0, but text such as "12a" throws NumberFormatException.
        return Integer.parseInt(et.getText().toString().trim());
    }

    public static float measureTextWidth(Paint paint, String title) {
        return paint.measureText(title);
    }

    public static float getFontHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // ascent is negative, so descent minus ascent is the full line height; an ascent of -28
        // and a descent of 7 give 35.
        return fm.descent - fm.ascent;
    }

    public static float getTrimmedTextWidth(TextView tv) {
        Paint paint = tv.getPaint();
        return paint.measureText(tv.getText().toString().trim());
    }

    public static int generateViewId() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            for (; ; ) {
                final int result = viewIdGenerator.get();
                // wrap around to 1 once the value passes 0x00FFFFFF
                int newValue = result + 1;
                if (newValue > 0x00FFFFFF) newValue = 1;
                // compareAndSet fails if another thread moved the counter after get, and the loop
                // then retries, so no two callers get the same value from one step.
                if (viewIdGenerator.compareAndSet(result, newValue)) {
                    return result;
                }
            }
        } else {
            return View.generateViewId();
        }
    }
}
