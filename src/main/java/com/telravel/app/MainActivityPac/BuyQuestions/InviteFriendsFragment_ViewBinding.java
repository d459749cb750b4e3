/*
 * Links InviteFriendsFragment to its inflated layout. The constructor finds three views and stores
 * them in the fragment's fields, then puts debounced click listeners on share_image and share_text
 * that call the fragment's two share handlers. Both clickable views are kept in fields so unbind
 * can take their listeners off again. unbind runs once: it clears the fragment's fields and drops
 * the views, and a second call throws.
 */
package com.telravel.app.MainActivityPac.BuyQuestions;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telravel.app.R;

/**
 * Binds InviteFriendsFragment's code, picture and share area and its two share buttons. unbind
 * releases them.
 */
public class InviteFriendsFragment_ViewBinding implements Unbinder {
  /**
   * Becomes null in unbind, which marks the bindings as cleared.
   */
  private InviteFriendsFragment target;

  /**
   * Kept only so unbind can remove the listener from this view.
   */
  private View shareImageView;

  private View shareTextView;

  @UiThread
  public InviteFriendsFragment_ViewBinding(final InviteFriendsFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from the layout or has the wrong type;
    // the quoted text names the field in that error.
    target.textPromoCode = Utils.findRequiredViewAsType(source, R.id.promo_code, "field 'textPromoCode'", TextView.class);
    target.imageInvite = Utils.findRequiredViewAsType(source, R.id.imageInvite, "field 'imageInvite'", ImageView.class);
    target.relativeShare = Utils.findRequiredViewAsType(source, R.id.relative_share, "field 'relativeShare'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.share_image, "method 'onClickShareImage'");
    shareImageView = view;
    // A debouncing listener drops a further click that arrives before the first has been handled,
    // so one tap shares only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickShareImage();
      }
    });
    view = Utils.findRequiredView(source, R.id.share_text, "method 'onClickShareText'");
    shareTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickShareText();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    InviteFriendsFragment target = this.target;
    // A second unbind call fails here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textPromoCode = null;
    target.imageInvite = null;
    target.relativeShare = null;

    // Removing the listeners stops the views from keeping the fragment reachable after unbind.
    shareImageView.setOnClickListener(null);
    shareImageView = null;
    shareTextView.setOnClickListener(null);
    shareTextView = null;
  }
}
