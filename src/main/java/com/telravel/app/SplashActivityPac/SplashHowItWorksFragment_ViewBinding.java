/*
 * Fills the fragment's frSplashHowItWorks field with the required root view from the layout,
 * throwing if it is absent. unbind sets the field and the target to null, so a repeat call throws
 * IllegalStateException.
 */
package com.telravel.app.SplashActivityPac;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telravel.app.R;

public class SplashHowItWorksFragment_ViewBinding implements Unbinder {
  private SplashHowItWorksFragment target;

  @UiThread
  public SplashHowItWorksFragment_ViewBinding(SplashHowItWorksFragment target, View source) {
    this.target = target;

    target.frSplashHowItWorks = Utils.findRequiredView(source, R.id.frSplashHowItWorks, "field 'frSplashHowItWorks'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SplashHowItWorksFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.frSplashHowItWorks = null;
  }
}
