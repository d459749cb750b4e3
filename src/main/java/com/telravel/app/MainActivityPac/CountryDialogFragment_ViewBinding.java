/*
 * ButterKnife binding for CountryDialogFragment. The constructor looks up the Done and Cancel
 * buttons in the inflated view and routes their clicks, through debouncing listeners, to
 * onClickDone and onClickCancel. unbind removes those listeners and drops the references.
 */
package com.telravel.app.MainActivityPac;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telravel.app.R;

public class CountryDialogFragment_ViewBinding implements Unbinder {
  private CountryDialogFragment target;

  private View viewBtnDone;

  private View viewBtnCancel;

  @UiThread
  public CountryDialogFragment_ViewBinding(final CountryDialogFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout has no view with this id, naming the bound method in
    // its message.
    view = Utils.findRequiredView(source, R.id.btnDone, "method 'onClickDone'");
    viewBtnDone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickDone();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnCancel, "method 'onClickCancel'");
    viewBtnCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickCancel();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A null target marks bindings that are already cleared, so a second unbind is rejected with
    // an exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    viewBtnDone.setOnClickListener(null);
    viewBtnDone = null;
    viewBtnCancel.setOnClickListener(null);
    viewBtnCancel = null;
  }
}
