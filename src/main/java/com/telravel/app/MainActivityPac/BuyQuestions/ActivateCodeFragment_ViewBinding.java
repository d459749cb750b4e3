/*
 * Wires ActivateCodeFragment's two fields and its click handler to an inflated view; unbind undoes
 * this by clearing the fields and removing the listener.
 */
package com.telravel.app.MainActivityPac.BuyQuestions;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telravel.app.R;

public class ActivateCodeFragment_ViewBinding implements Unbinder {
  private ActivateCodeFragment target;

  private View btnActivateView;

  @UiThread
  public ActivateCodeFragment_ViewBinding(final ActivateCodeFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException if the id is missing from the layout or
    // the view has another type; the string names the field in that message.
    target.edtEnterPromoCode = Utils.findRequiredViewAsType(source, R.id.edtEnterPromoCode, "field 'edtEnterPromoCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btnActivate, "field 'btnActivate' and method 'onClickActivate'");
    target.btnActivate = Utils.castView(view, R.id.btnActivate, "field 'btnActivate'", Button.class);
    btnActivateView = view;
    // The debouncing listener drops a click that arrives before the previous one has been handled,
    // so a fast double tap calls onClickActivate once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickActivate();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivateCodeFragment target = this.target;
    // A second unbind throws, since target is cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edtEnterPromoCode = null;
    target.btnActivate = null;

    btnActivateView.setOnClickListener(null);
    btnActivateView = null;
  }
}
