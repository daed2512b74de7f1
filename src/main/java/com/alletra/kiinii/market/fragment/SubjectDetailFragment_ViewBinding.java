/*
 * Binds SubjectDetailFragment to its inflated layout. The constructor finds each view by id,
 * stores it in the fragment's matching field, and wires the show-all button to the fragment's
 * showAllSubject method. unbind reverses all of this, so it has to be called once per binding,
 * after the view is gone.
 */
package com.alletra.kiinii.market.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.alletra.kiinii.R;
import com.alletra.kiinii.base.view.AutoHideSWebView;

public class SubjectDetailFragment_ViewBinding implements Unbinder {
  private SubjectDetailFragment target;

  private View showAllSubjectView;

  @UiThread
  public SubjectDetailFragment_ViewBinding(final SubjectDetailFragment target, View source) {
    // The target is kept so unbind can clear the same fragment's fields later.
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view has another
    // type; the quoted field name is used in that error.
    target.mSubjectMainCover = Utils.findRequiredViewAsType(source, R.id.subject_main_cover, "field 'mSubjectMainCover'", SimpleDraweeView.class);
    target.mViewCategoryDivider = Utils.findRequiredView(source, R.id.view_category_divider, "field 'mViewCategoryDivider'");
    target.mSubjectGoods = Utils.findRequiredViewAsType(source, R.id.subject_goods, "field 'mSubjectGoods'", RecyclerView.class);
    target.mSubjectHistory = Utils.findRequiredViewAsType(source, R.id.subject_history, "field 'mSubjectHistory'", RecyclerView.class);
    target.mSubjectContentDetail = Utils.findRequiredViewAsType(source, R.id.subject_content_detail, "field 'mSubjectContentDetail'", AutoHideSWebView.class);
    target.mAuthorAvatar = Utils.findRequiredViewAsType(source, R.id.author_avatar, "field 'mAuthorAvatar'", SimpleDraweeView.class);
    target.mAuthorName = Utils.findRequiredViewAsType(source, R.id.author_name, "field 'mAuthorName'", TextView.class);
    target.mAuthorDsc = Utils.findRequiredViewAsType(source, R.id.author_dsc, "field 'mAuthorDsc'", TextView.class);
    target.mAuthorFrame = Utils.findRequiredViewAsType(source, R.id.author_frame, "field 'mAuthorFrame'", RelativeLayout.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mCollToolbar = Utils.findRequiredViewAsType(source, R.id.coll_toolbar, "field 'mCollToolbar'", CollapsingToolbarLayout.class);
    // The button is kept in a field of its own so unbind can still remove its listener after the
    // fragment's field has been set to null.
    View view = Utils.findRequiredView(source, R.id.show_all_subject, "field 'showAllSubject' and method 'showAllSubject'");
    target.showAllSubject = view;
    showAllSubjectView = view;
    // ButterKnife's DebouncingOnClickListener suppresses rapid repeat clicks before calling
    // doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showAllSubject();
      }
    });
    target.mNestedScrollView = Utils.findRequiredViewAsType(source, R.id.subject_detail_nestedScrollView, "field 'mNestedScrollView'", NestedScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SubjectDetailFragment target = this.target;
    // A second call finds target already null and throws instead of clearing anything twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, so later calls hit the check above.
    this.target = null;

    target.mSubjectMainCover = null;
    target.mViewCategoryDivider = null;
    target.mSubjectGoods = null;
    target.mSubjectHistory = null;
    target.mSubjectContentDetail = null;
    target.mAuthorAvatar = null;
    target.mAuthorName = null;
    target.mAuthorDsc = null;
    target.mAuthorFrame = null;
    target.mToolbar = null;
    target.mCollToolbar = null;
    target.showAllSubject = null;
    target.mNestedScrollView = null;

    // Removing the listener drops the anonymous class, which still holds the fragment.
    showAllSubjectView.setOnClickListener(null);
    showAllSubjectView = null;
  }
}
