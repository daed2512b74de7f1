/*
 * Dialog whose content is a WishListDialogView built in initView. bindPublish passes a whole
 * Publish to the view's setData, while updateWish passes type, raw id, suid and owner id to the
 * view's bindPublish.
 */
package com.alletra.kiinii.common.dialog;

import android.content.Context;

import com.alletra.kiinii.base.view.BaseDialog;
import com.alletra.kiinii.common.model.Publish;
import com.alletra.kiinii.common.view.WishListDialogView;

public class WishListDialog extends BaseDialog {
    private WishListDialogView wishListView;

    public WishListDialog(Context context) {
        super(context);
    }

    public WishListDialog(Context context, int themeId) {
        super(context, themeId);
    }

    @Override
    protected void initView(final Context context) {
        wishListView = new WishListDialogView(getContext(), this);
        setContentView(wishListView);
    }

    public void bindPublish(Publish data) {
        wishListView.setData(data);
    }

    public void updateWish(String objectType, String rawId, String suid, String ownerId) {
        // The names cross over: this method calls the view's bindPublish, not its setData.
        wishListView.bindPublish(objectType, rawId, suid, ownerId);
    }
}
