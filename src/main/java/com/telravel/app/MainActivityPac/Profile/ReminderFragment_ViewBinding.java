package com.telravel.app.MainActivityPac.Profile;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telravel.app.R;

/**
 * Wires ReminderFragment's two buttons to its click handlers. No fields are bound.
 */
public class ReminderFragment_ViewBinding implements Unbinder {
  private ReminderFragment target;

  private View view2131361921;

  private View view2131361915;

  @UiThread
  public ReminderFragment_ViewBinding(final ReminderFragment target, View source) {
    this.target = target;

    View view;
    // Throws if btnShareBirth is missing from source.
    view = Utils.findRequiredView(source, R.id.btnShareBirth, "method 'onClickShareBirth'");
    view2131361921 = view;
    // The debouncing listener drops taps that follow too quickly, so a fast double tap replaces
    // the fragment once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickShareBirth();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnDoLater, "method 'onClickDoLater'");
    view2131361915 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDoLater();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Calling unbind a second time throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;


    view2131361921.setOnClickListener(null);
    view2131361921 = null;
    view2131361915.setOnClickListener(null);
    view2131361915 = null;
  }
}
