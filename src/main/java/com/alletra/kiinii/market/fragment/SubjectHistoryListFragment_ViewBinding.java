/*
 * Finds the EMRecyclerView in SubjectHistoryListFragment's layout and stores it in the fragment's
 * field. unbind sets that field and the stored target to null, and throws if it is called a second
 * time.
 */
package com.alletra.kiinii.market.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alletra.base.swip.recyclerview.EMRecyclerView;
import com.alletra.kiinii.R;

public class SubjectHistoryListFragment_ViewBinding implements Unbinder {
  private SubjectHistoryListFragment target;

  @UiThread
  public SubjectHistoryListFragment_ViewBinding(SubjectHistoryListFragment target, View source) {
    this.target = target;

    // Throws if the layout has no view with this id, or if that view is not an EMRecyclerView.
    target.mEMRecyclerView = Utils.findRequiredViewAsType(source, R.id.mEMRecyclerView, "field 'mEMRecyclerView'", EMRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SubjectHistoryListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEMRecyclerView = null;
  }
}
