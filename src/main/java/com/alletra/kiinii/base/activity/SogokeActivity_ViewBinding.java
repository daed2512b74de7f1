/*
 * Fills SogokeActivity's toolbar field from the view with id toolbar; unbind() clears it and
 * releases the target, and a second unbind() fails.
 */
package com.alletra.kiinii.base.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.view.CenterTitleToolBar;

public class SogokeActivity_ViewBinding implements Unbinder {
  private SogokeActivity target;

  @UiThread
  public SogokeActivity_ViewBinding(SogokeActivity target, View source) {
    this.target = target;

    // A required lookup: the layout must hold a CenterTitleToolBar with this id.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", CenterTitleToolBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SogokeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
  }
}
