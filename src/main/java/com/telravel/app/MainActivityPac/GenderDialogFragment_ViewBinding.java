/*
 * ButterKnife binding for GenderDialogFragment. The constructor finds the two radio buttons and
 * the Done and Cancel buttons in the inflated view and stores the radio buttons in the fragment's
 * fields. It sends each view's clicks, through debouncing listeners, to the matching fragment
 * method. unbind reverses all of this: it nulls the fragment fields, removes every listener and
 * drops the held views. It may run only once.
 */
package com.telravel.app.MainActivityPac;

import android.view.View;
import android.widget.RadioButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telravel.app.R;

public class GenderDialogFragment_ViewBinding implements Unbinder {
  private GenderDialogFragment target;

  private View viewRadioMale;

  private View viewRadioFemale;

  private View viewBtnDone;

  private View viewBtnCancel;

  @UiThread
  public GenderDialogFragment_ViewBinding(final GenderDialogFragment target, View source) {
    this.target = target;

    View view;
    // Each view is required: an id missing from the layout stops binding with an exception that
    // names the field and method involved.
    view = Utils.findRequiredView(source, R.id.radioMale, "field 'radioMale' and method 'onClickRadioMale'");
    // castView checks the view's type, so the layout must use a RadioButton for this id or binding
    // fails.
    target.radioMale = Utils.castView(view, R.id.radioMale, "field 'radioMale'", RadioButton.class);
    viewRadioMale = view;
    // The debouncing listener ignores further clicks that arrive right after one it has passed on,
    // so a quick double tap calls the method once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickRadioMale();
      }
    });
    view = Utils.findRequiredView(source, R.id.radioFemale, "field 'radioFemale' and method 'onClickRadioFemale'");
    target.radioFemale = Utils.castView(view, R.id.radioFemale, "field 'radioFemale'", RadioButton.class);
    viewRadioFemale = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickRadioFemale();
      }
    });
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
    // The target is copied to a local before the field is cleared, so the fragment's fields can
    // still be nulled through it afterwards.
    GenderDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.radioMale = null;
    target.radioFemale = null;

    viewRadioMale.setOnClickListener(null);
    viewRadioMale = null;
    viewRadioFemale.setOnClickListener(null);
    viewRadioFemale = null;
    viewBtnDone.setOnClickListener(null);
    viewBtnDone = null;
    viewBtnCancel.setOnClickListener(null);
    viewBtnCancel = null;
  }
}
