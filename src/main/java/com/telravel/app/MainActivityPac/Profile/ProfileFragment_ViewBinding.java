package com.telravel.app.MainActivityPac.Profile;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telravel.app.R;

/**
 * Connects ProfileFragment's view fields and handlers to views under source. Each stored view
 * field exists so unbind can detach the listener that holds target.
 */
public class ProfileFragment_ViewBinding implements Unbinder {
  private ProfileFragment target;

  private View view2131361967;

  private View view7f0b00e7;

  private TextWatcher view7f0b00e7TextWatcher;

  private View view2131361916;

  @UiThread
  public ProfileFragment_ViewBinding(final ProfileFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent from source, so a layout without imAva fails
    // here instead of leaving a null field.
    view = Utils.findRequiredView(source, R.id.imAva, "field 'imAva' and method 'onClickAva'");
    target.imAva = Utils.castView(view, R.id.imAva, "field 'imAva'", ImageView.class);
    view2131361967 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAva();
      }
    });
    target.imAvaHidden = Utils.findRequiredViewAsType(source, R.id.imAvaHidden, "field 'imAvaHidden'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.Name, "field 'name'", EditText.class);
    target.birthDate = Utils.findRequiredViewAsType(source, R.id.BirthDate, "field 'birthDate'", EditText.class);
    target.gender = Utils.findRequiredViewAsType(source, R.id.Gender, "field 'gender'", EditText.class);
    view = Utils.findRequiredView(source, R.id.Email, "field 'email' and method 'onTouchEmail'");
    target.email = Utils.castView(view, R.id.Email, "field 'email'", EditText.class);
    view7f0b00e7 = view;
    // onTouchEmail runs on every text change, including text set from code. The other two
    // callbacks do nothing.
    view7f0b00e7TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onTouchEmail();
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(view7f0b00e7TextWatcher);
    target.incorrectEmail = Utils.findRequiredViewAsType(source, R.id.incorrect_email, "field 'incorrectEmail'", TextView.class);
    target.birthTime = Utils.findRequiredViewAsType(source, R.id.BirthTime, "field 'birthTime'", EditText.class);
    target.country = Utils.findRequiredViewAsType(source, R.id.Country, "field 'country'", EditText.class);
    target.city = Utils.findRequiredViewAsType(source, R.id.City, "field 'city'", EditText.class);
    target.state = Utils.findRequiredViewAsType(source, R.id.State, "field 'state'", EditText.class);
    view = Utils.findRequiredView(source, R.id.SaveGoToChat, "method 'onClickSaveGoToChat'");
    view2131361916 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSaveGoToChat();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileFragment target = this.target;
    // A second unbind throws rather than clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imAva = null;
    target.imAvaHidden = null;
    target.name = null;
    target.birthDate = null;
    target.gender = null;
    target.email = null;
    target.incorrectEmail = null;
    target.birthTime = null;
    target.country = null;
    target.city = null;
    target.state = null;

    // Listeners are removed before the view references are dropped. The watcher has to be removed
    // with the same instance that was added, which is why it is kept in a field.
    view2131361967.setOnClickListener(null);
    view2131361967 = null;
    ((TextView) view7f0b00e7).removeTextChangedListener(view7f0b00e7TextWatcher);
    view7f0b00e7TextWatcher = null;
    view7f0b00e7 = null;
    view2131361916.setOnClickListener(null);
    view2131361916 = null;
  }
}
