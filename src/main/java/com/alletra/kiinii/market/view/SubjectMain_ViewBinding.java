/*
 * Connects SubjectMain's cover, title and history fields to views in a source view, and routes
 * cover taps to mainClick and history taps to history. Only the two clickable views are kept, so
 * that unbind can detach their listeners after clearing the fields. A second unbind throws.
 */
package com.alletra.kiinii.market.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.alletra.kiinii.R;

public class SubjectMain_ViewBinding implements Unbinder {
  private SubjectMain target;

  private View coverView;

  private View historyView;

  @UiThread
  public SubjectMain_ViewBinding(final SubjectMain target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing from the layout; the cover is then cast to
    // SimpleDraweeView.
    view = Utils.findRequiredView(source, R.id.img_subject_cover, "field 'mImgSubjectCover' and method 'mainClick'");
    target.mImgSubjectCover = Utils.castView(view, R.id.img_subject_cover, "field 'mImgSubjectCover'", SimpleDraweeView.class);
    coverView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.mainClick(p0);
      }
    });
    // The title has no click handler, so it is only looked up as a TextView.
    target.mSubjectTitle = Utils.findRequiredViewAsType(source, R.id.subject_title, "field 'mSubjectTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.subject_history, "field 'mSubjectHistory' and method 'history'");
    target.mSubjectHistory = Utils.castView(view, R.id.subject_history, "field 'mSubjectHistory'", TextView.class);
    historyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.history(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SubjectMain target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImgSubjectCover = null;
    target.mSubjectTitle = null;
    target.mSubjectHistory = null;

    // Detaching the listeners keeps the cover and history views from calling into a target whose
    // fields were just cleared.
    coverView.setOnClickListener(null);
    coverView = null;
    historyView.setOnClickListener(null);
    historyView = null;
  }
}
