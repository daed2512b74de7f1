/*
 * Abstract footer on BRelativeLayout with only the one-argument constructor; subclasses still
 * implement initAttrs.
 */
package com.alletra.kiinii.base.view;

import android.content.Context;

public abstract class SgkFooterView extends BRelativeLayout {
    public SgkFooterView(Context context) {
        super(context);
    }

}
