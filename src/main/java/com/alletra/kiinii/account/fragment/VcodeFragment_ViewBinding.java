/*
 * Connects VcodeFragment to its layout: the constructor looks up the two input fields and the
 * request button by id, stores them in the fragment's fields and routes button clicks to verify().
 * unbind() clears those fields and the click listener.
 */
package com.alletra.kiinii.account.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alletra.kiinii.R;

public class VcodeFragment_ViewBinding implements Unbinder {
  private VcodeFragment target;

  /**
   * Kept so unbind() can detach the click listener from the same view.
   */
  private View clickedView;

  @UiThread
  public VcodeFragment_ViewBinding(final VcodeFragment target, View source) {
    this.target = target;

    target.mEditInputUser = Utils.findRequiredViewAsType(source, R.id.edit_input_user, "field 'mEditInputUser'", EditText.class);
    target.mEditInputVerify = Utils.findRequiredViewAsType(source, R.id.edit_input_verify, "field 'mEditInputVerify'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tv_personal_get_verify_code, "field 'mTvPersonalGetVerifyCode' and method 'verify'");
    target.mTvPersonalGetVerifyCode = Utils.castView(view, R.id.tv_personal_get_verify_code, "field 'mTvPersonalGetVerifyCode'", TextView.class);
    clickedView = view;
    // The debouncing listener drops a click that arrives right after another, adding to the button
    // lock in verify().
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.verify(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VcodeFragment target = this.target;
    // A second unbind() fails because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEditInputUser = null;
    target.mEditInputVerify = null;
    target.mTvPersonalGetVerifyCode = null;

    clickedView.setOnClickListener(null);
    clickedView = null;
  }
}
