/*
 * Builds a vertical, centred confirmation panel in code, with a title text and a single button
 * below it; colours, strings and sizes come from resource ids. Clicking the button forwards to the
 * inherited clickListener with order and position -1 and no data. The setters change the title
 * text, title colour and button text after the views exist.
 */
package com.alletra.kiinii.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alletra.kiinii.base.view.BLinearLayout;

public class CommitOkDialogView extends BLinearLayout implements View.OnClickListener {

    /**
     * 确定按钮
     */
    private Button confirmButton;

    private TextView title;

    /**
     * The title and the button are created in initAttrs, so the setters below need that to have
     * run first.
     */
    public CommitOkDialogView(Context context) {
        super(context);
    }

    @Override
    protected void initAttrs(Context context, AttributeSet attrs, int defStyleAttr) {
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundResource(2131492917);
        setGravity(Gravity.CENTER);

        // padVal is reused below as the button's top margin times three; for example, 10 px here
        // gives a 30 px gap under the title.
        int padVal = getResources().getDimensionPixelSize(2131230816);
        title = new TextView(context);
        // The title fills the width and wraps its height, with its text centred horizontally.
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        title.setTextColor(getResources().getColor(2131492904));
        title.setText(getContext().getString(2131099720));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        title.setLayoutParams(params1);
        title.setGravity(Gravity.CENTER_HORIZONTAL);
        addView(title);

        confirmButton = new Button(context);
        // The button's width and height are fixed by two dimension resources rather than by its
        // text.
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                getResources().getDimensionPixelSize(2131230797),
                getResources().getDimensionPixelSize(2131230828));
        params2.gravity = Gravity.CENTER_HORIZONTAL;
        params2.setMargins(0, padVal * 3, 0, 0);
        confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        confirmButton.setLayoutParams(params2);
        // The button text colour and the panel background use the same resource id, and the title
        // colour and the button background share another.
        confirmButton.setTextColor(getResources().getColor(2131492917));
        confirmButton.setText(getContext().getString(2131099721));
        confirmButton.setBackgroundResource(2131492904);
        addView(confirmButton);
        bindClick();
    }

    private void bindClick() {
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only confirmButton is bound to this listener; nothing is reported when no clickListener
        // is set.
        if (v.getId() == confirmButton.getId() && clickListener !=
                null) {
            clickListener.clickView(v, -1,
                    -1, null);
        }
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    /**
     * Takes a colour resource id, not a colour value, and resolves it here.
     */
    public void setTitleColor(int colorResId) {
        title.setTextColor(getResources().getColor(colorResId));
    }

    public void setButtonText(String text) {
        confirmButton.setText(text);
    }
}
