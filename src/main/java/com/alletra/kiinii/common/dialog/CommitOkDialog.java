package com.alletra.kiinii.common.dialog;

import android.content.Context;

import com.alletra.kiinii.base.adapter.ItemClickListener;
import com.alletra.kiinii.base.view.BaseDialog;
import com.alletra.kiinii.common.view.CommitOkDialogView;

/**
 * Dialog wrapper around a CommitOkDialogView.
 */
public class CommitOkDialog extends BaseDialog {
    private CommitOkDialogView okView;

    public CommitOkDialog(Context context) {
        super(context);
    }

    public CommitOkDialog(Context context, int themeId) {
        super(context, themeId);
    }

    @Override
    protected void initView(final Context context) {
        okView = new CommitOkDialogView(context);
        setContentView(okView);
    }

    /**
     * Forwards the listener to the view created in initView; calling this before initView has run
     * throws NullPointerException.
     */
    public void setOnClickEvent(ItemClickListener listener) {
        okView.setOnClickEvent(listener);
    }
}
