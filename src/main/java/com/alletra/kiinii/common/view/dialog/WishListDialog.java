/*
 * Hosts a WishListDialogView as the whole content of a dialog, and passes its item setters through
 * to it. The view gets this dialog so that it can close it.
 */
package com.alletra.kiinii.common.view.dialog;

import android.content.Context;

import com.alletra.kiinii.base.view.BaseDialog;
import com.alletra.kiinii.common.model.Publish;

/**
 * 心愿单列表弹窗
 */

public class WishListDialog extends BaseDialog {

    private WishListDialogView contentView;

    public WishListDialog(Context context) {
        super(context);
    }

    public WishListDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void initDialog(Context context) {
        // Passing this dialog lets the view's close button and its create-success prompt call
        // dismiss.
        contentView = new WishListDialogView(getContext(), this);
        setContentView(contentView);
    }

    /**
     * contentView exists only after initDialog has run.
     */
    public void setData(Publish wish) {
        contentView.setData(wish);
    }

    public void setWishInfo(String type, String rawId, String description, String coverPhoto) {
        contentView.setWishInfo(type, rawId, description, coverPhoto);
    }
}
