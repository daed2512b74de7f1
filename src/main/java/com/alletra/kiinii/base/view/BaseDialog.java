/*
 * Abstract Dialog base that calls initDialog from both constructors, so subclasses build their
 * content there. It forwards item clicks to an optional SgkItemClickListener set through
 * setClickListener.
 */
package com.alletra.kiinii.base.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.alletra.kiinii.base.adapter.SgkItemClickListener;

public abstract class BaseDialog extends Dialog {

    protected SgkItemClickListener clickListener;


    public BaseDialog(Context context) {
        super(context);
        initDialog(context);
    }


    /**
     * Takes pos and data from the listener itself, and does nothing until a listener is set.
     */
    protected void onItemClick(View view, int position) {
        if (clickListener != null)
            clickListener.clickView(view, position, clickListener.getPos(), clickListener.getData());
    }


    public void setClickListener(SgkItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * The theme is applied by Dialog before initDialog builds the content.
     */
    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        initDialog(context);
    }

    protected abstract void initDialog(Context context);
}
