/*
 * Performs the view lookups and click wiring that ButterKnife.bind(this, view) in
 * ChatFragment.onCreateView uses, and clears them again in unbind.
 */
package com.telravel.app.MainActivityPac.ChatPac;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telravel.app.R;
import com.hendraanggrian.appcompat.widget.SocialAutoCompleteTextView;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

/**
 * Binds the layout views into ChatFragment's fields and routes send-button clicks to
 * onClickChatSendButton.
 */
public class ChatFragment_ViewBinding implements Unbinder {
  private ChatFragment target;

  private View chatSendButtonView;

  @UiThread
  public ChatFragment_ViewBinding(final ChatFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws IllegalStateException, naming the field, when the layout lacks
    // the id, so a missing view fails at bind time rather than later.
    target.messagesContainer = Utils.findRequiredViewAsType(source, R.id.messagesContainer, "field 'messagesContainer'", ListView.class);
    view = Utils.findRequiredView(source, R.id.chatSendButton, "field 'sendBtn' and method 'onClickChatSendButton'");
    target.sendBtn = Utils.castView(view, R.id.chatSendButton, "field 'sendBtn'", Button.class);
    // Kept so that unbind can detach the click listener.
    chatSendButtonView = view;
    // The debouncing listener drops a click that arrives before the previous click's reset has
    // run, so a fast double tap calls onClickChatSendButton once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickChatSendButton();
      }
    });
    target.messageET = Utils.findRequiredViewAsType(source, R.id.messageEdit, "field 'messageET'", SocialAutoCompleteTextView.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", RelativeLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipyRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatFragment target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields and the listener means the fragment no longer holds the old views, and
    // the old button no longer holds the fragment.
    target.messagesContainer = null;
    target.sendBtn = null;
    target.messageET = null;
    target.container = null;
    target.progressBar = null;
    target.swipeRefreshLayout = null;

    chatSendButtonView.setOnClickListener(null);
    chatSendButtonView = null;
  }
}
