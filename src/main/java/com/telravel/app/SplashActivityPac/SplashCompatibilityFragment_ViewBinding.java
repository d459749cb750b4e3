/*
 * Looks up the compatibility page's root view by id and stores it in the fragment's
 * frSplashCompatibility field, throwing if the layout lacks it. unbind clears that field and the
 * target, so a second unbind throws IllegalStateException.
 */
package com.telravel.app.SplashActivityPac;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telravel.app.R;

public class SplashCompatibilityFragment_ViewBinding implements Unbinder {
  private SplashCompatibilityFragment target;

  @UiThread
  public SplashCompatibilityFragment_ViewBinding(SplashCompatibilityFragment target,
      View source) {
    this.target = target;

    target.frSplashCompatibility = Utils.findRequiredView(source, R.id.frSplashCompatibility, "field 'frSplashCompatibility'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SplashCompatibilityFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.frSplashCompatibility = null;
  }
}
