/*
 * Connects ReminderFragment's two buttons to its click handlers. Each button is looked up in the
 * inflated layout and given a debouncing click listener that forwards to the fragment. No fragment
 * fields are set, so unbind only clears the target and removes the two listeners. Calling unbind
 * twice throws IllegalStateException.
 */
package com.telravel.app.MainActivityPac.Profile;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telravel.app.R;

public class ReminderFragment_ViewBinding implements Unbinder {
  private ReminderFragment target;

  /**
   * Kept so unbind can remove this button's listener; btnDoLaterView serves the same purpose.
   */
  private View btnShareBirthView;

  private View btnDoLaterView;

  @UiThread
  public ReminderFragment_ViewBinding(final ReminderFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btnShareBirth, "method 'onClickShareBirth'");
    btnShareBirthView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickShareBirth();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnDoLater, "method 'onClickDoLater'");
    btnDoLaterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickDoLater();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Guards against a second unbind, since the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;


    btnShareBirthView.setOnClickListener(null);
    btnShareBirthView = null;
    btnDoLaterView.setOnClickListener(null);
    btnDoLaterView = null;
  }
}
