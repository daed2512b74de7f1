/*
 * Connects MarketHeadMenu's annotated fields to views found in a source view, and routes clicks on
 * the category toggle and both sort labels to its click method. The constructor does every lookup
 * at once and keeps the three clickable views so that unbind can later detach their listeners.
 * unbind clears every field and can run only once.
 */
package com.alletra.kiinii.market.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alletra.kiinii.R;

public class MarketHeadMenu_ViewBinding implements Unbinder {
  /**
   * Held until unbind and set to null there, which is how a second unbind is detected.
   */
  private MarketHeadMenu target;

  private View categoryToggleView;

  private View newestView;

  private View hottestView;

  @UiThread
  public MarketHeadMenu_ViewBinding(final MarketHeadMenu target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the source, so the layout must contain
    // every bound view; the description string names the field and method in that error.
    view = Utils.findRequiredView(source, R.id.market_category_toggle, "field 'categoryToggle' and method 'click'");
    target.categoryToggle = Utils.castView(view, R.id.market_category_toggle, "field 'categoryToggle'", TextView.class);
    categoryToggleView = view;
    // The debouncing listener ignores a further click that arrives before the main thread has
    // moved past the first one. It then forwards the view to click, which tells the three views
    // apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_market_type_newest, "field 'tvNewest' and method 'click'");
    target.tvNewest = Utils.castView(view, R.id.tv_market_type_newest, "field 'tvNewest'", TextView.class);
    newestView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_market_type_hottest, "field 'tvHottest' and method 'click'");
    target.tvHottest = Utils.castView(view, R.id.tv_market_type_hottest, "field 'tvHottest'", TextView.class);
    hottestView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    // These views have no click handler, so they are only looked up and, where the field needs it,
    // cast to the field's type.
    target.recycleHeadMenu = Utils.findRequiredViewAsType(source, R.id.recycle_market_head, "field 'recycleHeadMenu'", RecyclerView.class);
    target.mViewCategoryDivider = Utils.findRequiredView(source, R.id.view_category_divider, "field 'mViewCategoryDivider'");
    target.mMarketCategoryTagFrame = Utils.findRequiredViewAsType(source, R.id.market_category_tag_frame, "field 'mMarketCategoryTagFrame'", LinearLayout.class);
    target.mToggleBar = Utils.findRequiredView(source, R.id.toggle_bar, "field 'mToggleBar'");
    target.mLineView = Utils.findRequiredView(source, R.id.line, "field 'mLineView'");
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tablayout, "field 'mTabLayout'", TabLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MarketHeadMenu target = this.target;
    // A second call throws here instead of failing later on views that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.categoryToggle = null;
    target.tvNewest = null;
    target.tvHottest = null;
    target.recycleHeadMenu = null;
    target.mViewCategoryDivider = null;
    target.mMarketCategoryTagFrame = null;
    target.mToggleBar = null;
    target.mLineView = null;
    target.mTabLayout = null;

    // Removing the listeners stops these views from calling back into a target whose fields are
    // now null.
    categoryToggleView.setOnClickListener(null);
    categoryToggleView = null;
    newestView.setOnClickListener(null);
    newestView = null;
    hottestView.setOnClickListener(null);
    hottestView = null;
  }
}
