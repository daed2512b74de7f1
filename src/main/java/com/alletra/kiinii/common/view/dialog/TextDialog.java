/*
 * Builds, in code alone, a white vertical panel with a centered title, a body text and a centered
 * close icon under them. initAttrs makes and adds the views, and one screen-edge margin sets both
 * the side padding and the vertical spacing. Tapping the close icon is passed on through the
 * inherited onItemClick with index 0. setTitle and setContent only change the text of views that
 * initAttrs created.
 */
package com.alletra.kiinii.common.view.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.view.BLinearLayout;
import com.alletra.kiinii.common.util.ViewFactory;

/**
 * 普通描述弹窗
 */

public class TextDialog extends BLinearLayout implements View.OnClickListener {
    TextView titleView;
    TextView contentView;

    RelativeLayout container;
    ImageView closeIcon;

    public TextDialog(Context context) {
        super(context);
    }

    public TextDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initAttrs(Context context, AttributeSet attrs, int defStyleAttr) {
        setBackgroundResource(R.drawable.shape_rect_bg_white_edge_white);
        setOrientation(VERTICAL);
        // This single dimension sets the side padding here, the title's top and bottom margins,
        // the body's bottom margin and the close icon's margin on every side.
        int margin = getResources().getDimensionPixelSize(R.dimen.common_margin_screen_edge);
        setPadding(margin, 0, margin, 0);

        titleView = ViewFactory.createTextView(context, R.color.common_gray_4a4a, 18, true);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The title gets space above and below, while the body below it only gets space
        // underneath, so the gap between them is one margin.
        lp.setMargins(0, margin, 0, margin);
        titleView.setLayoutParams(lp);
        titleView.setGravity(Gravity.CENTER_HORIZONTAL);
        addView(titleView);

        contentView = ViewFactory.createTextView(context, R.color.common_gray_4a4a, 14, true);
        lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 0, 0, margin);
        contentView.setLayoutParams(lp);
        addView(contentView);
        // A RelativeLayout holds the icon so that the CENTER_HORIZONTAL rule can center it across
        // the full width.
        container = new RelativeLayout(context);
        lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        container.setLayoutParams(lp);
        addView(container);

        closeIcon = new ImageView(context);
        // Width and height read the same dimension, so the icon is square.
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                getResources().getDimensionPixelSize(R.dimen.common_little_small_ic_width_and_height),
                getResources().getDimensionPixelSize(R.dimen.common_little_small_ic_width_and_height));
        rlp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        rlp.setMargins(margin, margin, margin, margin);
        closeIcon.setLayoutParams(rlp);
        closeIcon.setImageResource(R.mipmap.ic_fork_drak_green);
        container.addView(closeIcon);

        // The title and body take no clicks; the icon is the only view given this listener.
        closeIcon.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The icon is the only view using this listener, so every call here reports the icon with
        // index 0, and the listener decides what closing means.
        onItemClick(v, 0);
    }

    /**
     * contentView is only assigned in initAttrs, so this needs that step to have run first.
     */
    public void setContent(String content) {
        contentView.setText(content);
    }

    /**
     * Like setContent, this calls a view made in initAttrs.
     */
    public void setTitle(String title) {
        titleView.setText(title);
    }
}
