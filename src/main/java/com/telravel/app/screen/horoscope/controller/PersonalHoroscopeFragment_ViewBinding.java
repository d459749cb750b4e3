/*
 * Connects the fragment's annotated fields and handlers to the inflated layout: the constructor
 * looks up each required view by id, casts it into the matching field and attaches listeners, and
 * unbind undoes all of it. The button gets a click listener calling onClickGetHoroscope and the
 * three picker fields get touch listeners calling onTouchListener, while the extra field and
 * mayTakeUp are only looked up.
 */
package com.telravel.app.screen.horoscope.controller;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telravel.app.R;

public class PersonalHoroscopeFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; null afterwards marks the binding as already released.
   */
  private PersonalHoroscopeFragment target;

  /**
   * Views that got listeners are kept so unbind can detach them; the two views without listeners
   * need no reference here.
   */
  private View sendHoroscopeView;

  private View selectPeriodView;

  private View selectDateView;

  private View selectSpecialityView;

  @SuppressLint("ClickableViewAccessibility")
  @UiThread
  public PersonalHoroscopeFragment_ViewBinding(final PersonalHoroscopeFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws with this description if the id isn't in the layout, so a missing
    // view fails at bind time rather than later.
    view = Utils.findRequiredView(source, R.id.get_horoscope, "field 'sendHoroscope' and method 'onClickGetHoroscope'");
    target.sendHoroscope = Utils.castView(view, R.id.get_horoscope, "field 'sendHoroscope'", Button.class);
    sendHoroscopeView = view;
    // DebouncingOnClickListener drops clicks that follow within the same main-thread pass, adding
    // to the button's own disabling in onClickGetHoroscope.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickGetHoroscope();
      }
    });
    view = Utils.findRequiredView(source, R.id.ed_select_period, "field 'selectPeriod' and method 'onTouchListener'");
    target.selectPeriod = Utils.castView(view, R.id.ed_select_period, "field 'selectPeriod'", EditText.class);
    selectPeriodView = view;
    // The handler's result is returned as is, so false from onTouchListener leaves the EditText's
    // default touch handling on.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.onTouchListener(v, event);
      }
    });
    view = Utils.findRequiredView(source, R.id.ed_select_dates, "field 'selectDate' and method 'onTouchListener'");
    target.selectDate = Utils.castView(view, R.id.ed_select_dates, "field 'selectDate'", EditText.class);
    selectDateView = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.onTouchListener(v, event);
      }
    });
    view = Utils.findRequiredView(source, R.id.ed_select_speciality, "field 'selectSpeciality' and method 'onTouchListener'");
    target.selectSpeciality = Utils.castView(view, R.id.ed_select_speciality, "field 'selectSpeciality'", EditText.class);
    selectSpecialityView = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.onTouchListener(v, event);
      }
    });
    target.selectExtra = Utils.findRequiredViewAsType(source, R.id.ed_extra, "field 'selectExtra'", EditText.class);
    target.mayTakeUp = Utils.findRequiredViewAsType(source, R.id.may_take_up, "field 'mayTakeUp'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PersonalHoroscopeFragment target = this.target;
    // A second call throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sendHoroscope = null;
    target.selectPeriod = null;
    target.selectDate = null;
    target.selectSpeciality = null;
    target.selectExtra = null;
    target.mayTakeUp = null;

    // The anonymous listeners hold the target, so they are removed to stop the views from keeping
    // the fragment reachable.
    sendHoroscopeView.setOnClickListener(null);
    sendHoroscopeView = null;
    selectPeriodView.setOnTouchListener(null);
    selectPeriodView = null;
    selectDateView.setOnTouchListener(null);
    selectDateView = null;
    selectSpecialityView.setOnTouchListener(null);
    selectSpecialityView = null;
  }
}
