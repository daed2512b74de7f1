/*
 * A footer view built from the common footer layout, the same layout SgkRefreshLayout inflates for
 * its list footer.
 */
package com.alletra.kiinii.common.view.listview;

import android.content.Context;
import android.util.AttributeSet;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.view.SgkFooterView;

public class LoadFooterView extends SgkFooterView {

    public LoadFooterView(Context context) {
        super(context);
    }

    @Override
    protected void initAttrs(Context context, AttributeSet attrs, int defStyle) {
        inflateLayout(R.layout.layout_common_footer);
    }
}
