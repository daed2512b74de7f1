/*
 * Dialog whose content is a CommitOkDialogView created in the initDialog override. Each public
 * method forwards a listener, title, title color or button text straight to that view.
 */
package com.alletra.kiinii.common.dialog;

import android.content.Context;

import com.alletra.kiinii.base.adapter.SgkItemClickListener;
import com.alletra.kiinii.base.view.BaseDialog;
import com.alletra.kiinii.common.view.CommitOkDialogView;

public class CommitOkDialog extends BaseDialog {
    private CommitOkDialogView okView;

    public CommitOkDialog(Context context) {
        super(context);
    }

    public CommitOkDialog(Context context, int themeId) {
        super(context, themeId);
    }

    /**
     * The view is created here in initDialog rather than initView, and every setter below
     * dereferences okView, so all of them need this to have run first.
     */
    @Override
    protected void initDialog(final Context context) {
        okView = new CommitOkDialogView(context);
        setContentView(okView);
    }

    /**
     * Forwards the listener to the view created in initDialog.
     */
    public void setOnClickEvent(SgkItemClickListener listener) {
        okView.setOnClickEvent(listener);
    }

    public void setDialogTitle(String title) {
        okView.setTitle(title);
    }

    public void setDialogTitleColor(int colorResId) {
        okView.setTitleColor(colorResId);
    }

    public void setDialogButtonText(String text) {
        okView.setButtonText(text);
    }
}
