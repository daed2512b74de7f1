/*
 * Abstract header on BRelativeLayout with only the one-argument constructor; subclasses still
 * implement initAttrs.
 */
package com.alletra.kiinii.base.view;

import android.content.Context;

public abstract class SgkHeaderView extends BRelativeLayout {

    public SgkHeaderView(Context context) {
        super(context);
    }
}
