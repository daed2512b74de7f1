/*
 * Abstract FrameLayout base whose only constructor calls initAttrs with no attributes and -1 as
 * the style, which runs before any subclass field initializers.
 */
package com.alletra.kiinii.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.alletra.kiinii.base.adapter.SgkItemClickListener;

public abstract class BFrameLayout extends FrameLayout {

    public BFrameLayout(Context context) {
        super(context);
        initAttrs(context, null, -1);
    }

    /**
     * Ignores the listener; a subclass must override this to keep it.
     */
    public void setOnClickEvent(SgkItemClickListener clickEvent) {

    }

    protected abstract void initAttrs(Context context, AttributeSet attrs, int defStyleAttr);
}
