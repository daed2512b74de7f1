/*
 * A support Toolbar that inflates its own layout, with a centered title, back icon, action stub
 * and right-side image and text, and binds those children with ButterKnife in every constructor.
 * setTitle and setNavigationOnClickListener go to the inflated title view and back icon instead of
 * the Toolbar's built-in title and navigation button.
 */
package com.alletra.kiinii.base.view;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.ViewStubCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alletra.kiinii.R;

public class CenterTitleToolBar extends Toolbar {

    @BindView(R.id.toolbar_title)
    protected TextView titleTextView;
    @BindView(R.id.toolbar_back)
    protected ImageView backIcon;
    @BindView(R.id.toolbar_action)
    protected ViewStubCompat actionBtn;
    @BindView(R.id.toolbar_iv_right)
    ImageView toolbarIvRight;
    @BindView(R.id.toolbar_right_tv)
    public TextView toolbarRightTv;

    private TextView actionTextView;

    public CenterTitleToolBar(Context context) {
        super(context);
        initView();
    }

    public String getActionBtnText() {
        return actionTextView.getText().toString().trim();
    }

    public void setActionBtnColor(int color) {
        this.actionTextView.setTextColor(color);
    }

    public void setActionBtnText(String name) {
        actionTextView.setText(name);
    }

    private void initView() {
        // Zero content insets let the inflated layout span the full toolbar width, so the title
        // centers on the whole bar.
        setContentInsetsAbsolute(0, 0);
        // The layout is inflated with this toolbar as the root, so its views become children of
        // the toolbar.
        LayoutInflater.from(getContext()).inflate(R.layout.toolbar_title_center, this);
        // Binding must follow the inflate, because it looks up the required ids among the children
        // just added and fails if any is missing.
        ButterKnife.bind(this);
    }

    @Override
    public void setNavigationOnClickListener(View.OnClickListener onClickListener) {
        // Only the inflated back icon gets the listener; the Toolbar's own navigation button is
        // not involved.
        backIcon.setOnClickListener(onClickListener);
    }

    @Override
    public void setTitle(CharSequence title) {
        // Writes to the centered TextView, not the Toolbar's built-in title.
        titleTextView.setText(title);
    }

    public CenterTitleToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CenterTitleToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }
}
