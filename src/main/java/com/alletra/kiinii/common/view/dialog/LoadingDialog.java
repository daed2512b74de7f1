package com.alletra.kiinii.common.view.dialog;

import android.content.Context;

import com.alletra.kiinii.base.view.BaseDialog;
import com.alletra.kiinii.common.view.CommonLoadingView;

/**
 * Dialog wrapper around a CommonLoadingView, shown while a request runs.
 */
public class LoadingDialog extends BaseDialog {

    public LoadingDialog(Context context, int themeId) {
        super(context, themeId);
    }

    @Override
    protected void initDialog(Context context) {
        setContentView(new CommonLoadingView(context));
    }
}
