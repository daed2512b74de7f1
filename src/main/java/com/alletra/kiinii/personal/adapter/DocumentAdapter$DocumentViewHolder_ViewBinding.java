/*
 * Binds a DocumentViewHolder's title, close button and account container from a row view. Utils
 * fails when a required view is missing. The close button is wired to the holder's delete method
 * through a debouncing listener. unbind nulls those fields and detaches the listener, and it may
 * be called only once per binding.
 */
package com.alletra.kiinii.personal.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alletra.kiinii.R;

public class DocumentAdapter$DocumentViewHolder_ViewBinding implements Unbinder {
  private DocumentAdapter.DocumentViewHolder target;

  private View closeView;

  @UiThread
  public DocumentAdapter$DocumentViewHolder_ViewBinding(final DocumentAdapter.DocumentViewHolder target,
      View source) {
    this.target = target;

    target.mDocumentTitle = Utils.findRequiredViewAsType(source, R.id.document_title, "field 'mDocumentTitle'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.close_btn, "field 'mCloseBtn' and method 'delete'");
    target.mCloseBtn = Utils.castView(view, R.id.close_btn, "field 'mCloseBtn'", ImageView.class);
    // The close view is kept so that unbind can remove the click listener set on it.
    closeView = view;
    // The debouncing listener drops rapid repeat taps, so a quick double tap does not post two
    // deletes.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.delete();
      }
    });
    target.mDocumentContainer = Utils.findRequiredViewAsType(source, R.id.document_container, "field 'mDocumentContainer'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DocumentAdapter.DocumentViewHolder target = this.target;
    // target is cleared on the first call, so a second unbind throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDocumentTitle = null;
    target.mCloseBtn = null;
    target.mDocumentContainer = null;

    closeView.setOnClickListener(null);
    closeView = null;
  }
}
