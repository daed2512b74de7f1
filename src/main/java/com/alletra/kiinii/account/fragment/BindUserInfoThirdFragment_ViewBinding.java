/*
 * Butter Knife binding for BindUserInfoThirdFragment. The constructor finds each view in source,
 * assigns it to the fragment's fields, and sends clicks on four views to click through debouncing
 * listeners. unbind clears those fields and listeners and may run only once.
 */
package com.alletra.kiinii.account.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.alletra.kiinii.R;

public class BindUserInfoThirdFragment_ViewBinding implements Unbinder {
  private BindUserInfoThirdFragment target;

  /**
   * These view references are kept only so unbind can remove their click listeners.
   */
  private View viewImgUploadAvatar;

  private View viewRlGender;

  private View viewRlBornDate;

  private View viewBtnRegFinish;

  @UiThread
  public BindUserInfoThirdFragment_ViewBinding(final BindUserInfoThirdFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView fails with an error naming the field when the id is missing from the
    // layout.
    target.viewUserInfo = Utils.findRequiredView(source, R.id.view_user_info, "field 'viewUserInfo'");
    view = Utils.findRequiredView(source, R.id.img_upload_avatar, "field 'imgUploadAvatar' and method 'click'");
    target.imgUploadAvatar = Utils.castView(view, R.id.img_upload_avatar, "field 'imgUploadAvatar'", SimpleDraweeView.class);
    viewImgUploadAvatar = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_gender, "field 'genderView' and method 'click'");
    target.genderView = view;
    viewRlGender = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
    target.genderText = Utils.findRequiredViewAsType(source, R.id.tv_gender, "field 'genderText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_born_date, "field 'rlBornDate' and method 'click'");
    target.rlBornDate = Utils.castView(view, R.id.rl_born_date, "field 'rlBornDate'", RelativeLayout.class);
    viewRlBornDate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
    target.tvBornDate = Utils.findRequiredViewAsType(source, R.id.tv_born_date, "field 'tvBornDate'", TextView.class);
    target.editInputNick = Utils.findRequiredViewAsType(source, R.id.edit_input_nick, "field 'editInputNick'", EditText.class);
    // The finish button has no field on the fragment; it is bound only for its click.
    view = Utils.findRequiredView(source, R.id.btn_reg_finish, "method 'click'");
    viewBtnRegFinish = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BindUserInfoThirdFragment target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewUserInfo = null;
    target.imgUploadAvatar = null;
    target.genderView = null;
    target.genderText = null;
    target.rlBornDate = null;
    target.tvBornDate = null;
    target.editInputNick = null;

    // Removing the listeners stops the views from keeping a reference to the fragment through the
    // click callbacks.
    viewImgUploadAvatar.setOnClickListener(null);
    viewImgUploadAvatar = null;
    viewRlGender.setOnClickListener(null);
    viewRlGender = null;
    viewRlBornDate.setOnClickListener(null);
    viewRlBornDate = null;
    viewBtnRegFinish.setOnClickListener(null);
    viewBtnRegFinish = null;
  }
}
