/*
 * A list footer that only supplies its own footer layout to the base footer view; the three
 * constructors pass their arguments straight through.
 */
package com.alletra.kiinii.common.view.listview;

import android.content.Context;
import android.util.AttributeSet;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.view.SgkFooterView;

public class FooterView extends SgkFooterView {
    public FooterView(Context context) {
        super(context);
    }

    public FooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Tells the base class which layout to use for the footer; attrs and defStyleAttr are not read
     * here.
     */
    @Override
    protected void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        inflateFooter(R.layout.sgk_listview_footer);
    }
}
