/*
 * ButterKnife Unbinder for CenterTitleToolBar. The constructor looks up each of the five views by
 * id in source and assigns it to the matching target field, and unbind sets all of those fields
 * back to null.
 */
package com.alletra.kiinii.base.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.ViewStubCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alletra.kiinii.R;

public class CenterTitleToolBar_ViewBinding implements Unbinder {
    private CenterTitleToolBar target;

    @UiThread
    public CenterTitleToolBar_ViewBinding(CenterTitleToolBar target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent or the view has the wrong type; the
        // string names the field in that error.
        target.titleTextView = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'titleTextView'", TextView.class);
        target.backIcon = Utils.findRequiredViewAsType(source, R.id.toolbar_back, "field 'backIcon'", ImageView.class);
        target.actionBtn = Utils.findRequiredViewAsType(source, R.id.toolbar_action, "field 'actionBtn'", ViewStubCompat.class);
        target.toolbarIvRight = Utils.findRequiredViewAsType(source, R.id.toolbar_iv_right, "field 'toolbarIvRight'", ImageView.class);
        target.toolbarRightTv = Utils.findRequiredViewAsType(source, R.id.toolbar_right_tv, "field 'toolbarRightTv'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        CenterTitleToolBar target = this.target;
        // A second unbind throws instead of quietly doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target reference is dropped first, so this binding no longer holds the toolbar.
        this.target = null;

        target.titleTextView = null;
        target.backIcon = null;
        target.actionBtn = null;
        target.toolbarIvRight = null;
        target.toolbarRightTv = null;
    }
}
