/*
 * Abstract toolbar built on BRelativeLayout that implements ToolBarAnimator and holds show and
 * hide animators plus a visibility flag for subclasses. Its title and right-text methods are empty
 * defaults that subclasses override.
 */
package com.alletra.kiinii.base.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;

import com.alletra.kiinii.b.callback.ToolBarAnimator;
import com.alletra.kiinii.base.adapter.SgkItemClickListener;

public abstract class BaseToolBar extends BRelativeLayout implements ToolBarAnimator {

    protected ObjectAnimator showAnimator;
    protected ObjectAnimator hideAnimator;
    /**
     * Starts true; nothing in this class changes it.
     */
    protected boolean visible = true;

    public BaseToolBar(Context context) {
        super(context);
    }

    @Override
    public void setOnClickEvent(SgkItemClickListener clickEvent) {
        super.setOnClickEvent(clickEvent);
    }

    /**
     * The default returns an empty string, not null, so callers can use the result without a null
     * check.
     */
    public String getTitle() {
        return "";
    }

    public void setRightText(String rightText) {
    }

    public void setTitle(String title) {
    }

    public BaseToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
