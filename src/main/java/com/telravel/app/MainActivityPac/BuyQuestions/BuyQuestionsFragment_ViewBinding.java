/*
 * Wires BuyQuestionsFragment's title, its three buttons and their click handlers to an inflated
 * view. Each button view is looked up once and used both for the field and for the listener, and
 * it is kept so unbind can remove that listener. unbind clears the fields and listeners and throws
 * if it is called again.
 */
package com.telravel.app.MainActivityPac.BuyQuestions;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telravel.app.R;

public class BuyQuestionsFragment_ViewBinding implements Unbinder {
  private BuyQuestionsFragment target;

  private View btnOneQuestionView;

  private View btnTwoQuestionView;

  private View btnTenQuestionView;

  @UiThread
  public BuyQuestionsFragment_ViewBinding(final BuyQuestionsFragment target, View source) {
    this.target = target;

    View view;
    // Required lookups throw IllegalStateException when the id is absent or the view has the wrong
    // type, naming the field in the message.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnOneQuestion, "field 'btnOneQuestion' and method 'onClickOneQuestion'");
    target.btnOneQuestion = Utils.castView(view, R.id.btnOneQuestion, "field 'btnOneQuestion'", Button.class);
    btnOneQuestionView = view;
    // Debouncing drops a tap that comes before the previous one is processed, so a fast double tap
    // starts only one purchase flow.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickOneQuestion();
      }
    });
    // The btnTwoQuestion id feeds both the btnFiveQuestion field and onClickFiveQuestion. Renaming
    // one side means updating these strings and the annotations in the fragment.
    view = Utils.findRequiredView(source, R.id.btnTwoQuestion, "field 'btnFiveQuestion' and method 'onClickFiveQuestion'");
    target.btnFiveQuestion = Utils.castView(view, R.id.btnTwoQuestion, "field 'btnFiveQuestion'", Button.class);
    btnTwoQuestionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickFiveQuestion();
      }
    });
    // The ten-question button follows the same pattern: one lookup, then the field, the stored
    // view and the listener.
    view = Utils.findRequiredView(source, R.id.btnTenQuestion, "field 'btnTenQuestion' and method 'onClickTenQuestion'");
    target.btnTenQuestion = Utils.castView(view, R.id.btnTenQuestion, "field 'btnTenQuestion'", Button.class);
    btnTenQuestionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickTenQuestion();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BuyQuestionsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields so a repeat unbind fails at the check above.
    this.target = null;

    target.title = null;
    target.btnOneQuestion = null;
    target.btnFiveQuestion = null;
    target.btnTenQuestion = null;

    // Removing the listeners drops their reference to the fragment, which the views would
    // otherwise keep.
    btnOneQuestionView.setOnClickListener(null);
    btnOneQuestionView = null;
    btnTwoQuestionView.setOnClickListener(null);
    btnTwoQuestionView = null;
    btnTenQuestionView.setOnClickListener(null);
    btnTenQuestionView = null;
  }
}
