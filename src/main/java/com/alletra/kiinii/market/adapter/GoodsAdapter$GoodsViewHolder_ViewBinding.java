/*
 * Connects a GoodsViewHolder to its item view. The constructor looks up the cover and title views
 * by id and stores them in the holder's fields, and unbind clears them again.
 */
package com.alletra.kiinii.market.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.alletra.kiinii.R;

public class GoodsAdapter$GoodsViewHolder_ViewBinding implements Unbinder {
  private com.alletra.kiinii.market.adapter.GoodsAdapter.GoodsViewHolder target;

  @UiThread
  public GoodsAdapter$GoodsViewHolder_ViewBinding(com.alletra.kiinii.market.adapter.GoodsAdapter.GoodsViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the view is missing or has another type, so the item layout
    // must contain both ids.
    target.mImgSubjectCover = Utils.findRequiredViewAsType(source, R.id.img_subject_cover, "field 'mImgSubjectCover'", SimpleDraweeView.class);
    target.mSubjectTitle = Utils.findRequiredViewAsType(source, R.id.subject_title, "field 'mSubjectTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    com.alletra.kiinii.market.adapter.GoodsAdapter.GoodsViewHolder target = this.target;
    // A second unbind fails here, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImgSubjectCover = null;
    target.mSubjectTitle = null;
  }
}
