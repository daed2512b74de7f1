/*
 * Empty-state view that only inflates a fixed layout and has no setters, so all its content comes
 * from that layout.
 */
package com.alletra.kiinii.common.view;

import android.content.Context;
import android.util.AttributeSet;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.view.BRelativeLayout;

public class NothingSorryView extends BRelativeLayout{
    public NothingSorryView(Context context) {
        super(context);
    }

    @Override
    public void initAttrs(Context context, AttributeSet attrs, int defStyleAttr) {
        inflateLayout(R.layout.view_personal_nothing_sorry);
    }
}
