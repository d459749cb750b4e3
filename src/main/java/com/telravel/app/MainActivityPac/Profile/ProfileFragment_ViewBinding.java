/*
 * Wires the profile form's views into a ProfileFragment and routes their events back to it. The
 * constructor looks up each required view in the inflated layout and stores it on the fragment. It
 * also attaches click or text listeners that call the fragment's handlers. The avatar image, the
 * Email field and the SaveGoToChat button are also kept here so that unbind can detach exactly the
 * listeners that were added. unbind must run once, after the constructor, and clears both the
 * fragment's view fields and these listeners.
 */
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

public class ProfileFragment_ViewBinding implements Unbinder {
  private ProfileFragment target;

  /**
   * Kept only so unbind can remove its click listener; the same view is also assigned to
   * target.imAva.
   */
  private View imAvaView;

  private View emailView;

  /**
   * Held so the very same watcher instance can be passed to removeTextChangedListener in unbind.
   */
  private TextWatcher emailTextWatcher;

  private View saveGoToChatView;

  @UiThread
  public ProfileFragment_ViewBinding(final ProfileFragment target, View source) {
    this.target = target;

    View view;
    // Throws if the layout has no view with this id, and the description text becomes part of that
    // error message.
    view = Utils.findRequiredView(source, R.id.imAva, "field 'imAva' and method 'onClickAva'");
    target.imAva = Utils.castView(view, R.id.imAva, "field 'imAva'", ImageView.class);
    imAvaView = view;
    // The debouncing listener ignores a repeat click that arrives before the previous one has been
    // handled, so a quick double tap calls onClickAva only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickAva();
      }
    });
    target.imAvaHidden = Utils.findRequiredViewAsType(source, R.id.imAvaHidden, "field 'imAvaHidden'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.Name, "field 'name'", EditText.class);
    target.birthDate = Utils.findRequiredViewAsType(source, R.id.BirthDate, "field 'birthDate'", EditText.class);
    target.gender = Utils.findRequiredViewAsType(source, R.id.Gender, "field 'gender'", EditText.class);
    view = Utils.findRequiredView(source, R.id.Email, "field 'email' and method 'onTouchEmail'");
    target.email = Utils.castView(view, R.id.Email, "field 'email'", EditText.class);
    emailView = view;
    emailTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on every change to the email text, including text set from code, not only on user
        // typing.
        target.onTouchEmail();
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(emailTextWatcher);
    target.incorrectEmail = Utils.findRequiredViewAsType(source, R.id.incorrect_email, "field 'incorrectEmail'", TextView.class);
    target.birthTime = Utils.findRequiredViewAsType(source, R.id.BirthTime, "field 'birthTime'", EditText.class);
    target.country = Utils.findRequiredViewAsType(source, R.id.Country, "field 'country'", EditText.class);
    target.city = Utils.findRequiredViewAsType(source, R.id.City, "field 'city'", EditText.class);
    target.state = Utils.findRequiredViewAsType(source, R.id.State, "field 'state'", EditText.class);
    // This button is bound for its click handler only, so the fragment has no field for it.
    view = Utils.findRequiredView(source, R.id.SaveGoToChat, "method 'onClickSaveGoToChat'");
    saveGoToChatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickSaveGoToChat();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileFragment target = this.target;
    // A second unbind call fails here because the first call set target to null.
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

    // Removing the listeners keeps these views from holding the fragment after unbind.
    imAvaView.setOnClickListener(null);
    imAvaView = null;
    ((TextView) emailView).removeTextChangedListener(emailTextWatcher);
    emailTextWatcher = null;
    emailView = null;
    saveGoToChatView.setOnClickListener(null);
    saveGoToChatView = null;
  }
}
