/*
 * Abstract View base whose single constructor hands setup to initAttrs with a null AttributeSet
 * and -1 as the style.
 */
package com.alletra.kiinii.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public abstract class BView extends View {

    public BView(Context context) {
        super(context);
        initAttrs(context, null, -1);
    }


    protected abstract void initAttrs(Context context, AttributeSet attrs, int defStyleAttr);
}
