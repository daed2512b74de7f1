/*
 * Shows a single line of centered black text telling the user the search returned nothing. The
 * text is built in code, not inflated from a layout. All three constructors only defer to the base
 * layout, and the child view is added in the initAttrs override.
 */
package com.alletra.kiinii.search.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.view.BLinearLayout;

public class SearchFailedView extends BLinearLayout {
    public SearchFailedView(Context context) {
        super(context);
    }

    public SearchFailedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchFailedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initAttrs(Context context, AttributeSet attrs, int defStyleAttr) {
        TextView contentText = new TextView(context);
        // Filling the parent in both directions is what lets the center gravity place the text in
        // the middle of the whole view, not just its own width.
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentText.setLayoutParams(layoutParams);
        contentText.setTextColor(Color.BLACK);
        // Scaled pixels make the 16 follow the user's system font size setting.
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        contentText.setText(getResources().getString(R.string.common_err_search_is_empty));
        contentText.setGravity(Gravity.CENTER);
        addView(contentText);
    }
}
