/*
 * Shows how many questions the current user holds and offers three purchase buttons for one, five
 * and ten questions, each starting an in-app billing flow through MainActivity's billing manager.
 * Button labels are filled from strings stored in shared preferences under the purchase keys, with
 * an empty string when a key is absent. The count is read from the current ParseUser and shown at
 * once, then shown again after a background fetch. It is also reloaded on UPDATE_USER_PROFILE
 * events and on successful purchases, while a failed purchase shows an error dialog. Events reach
 * this fragment only between onStart and onStop.
 */
package com.telravel.app.MainActivityPac.BuyQuestions;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telravel.app.MainActivity;
import com.telravel.app.MainActivityPac.MessageEvent;
import com.telravel.app.MainActivityPac.MessagePurchaseSuccess;
import com.telravel.app.MainActivityPac.TypeMessage;
import com.telravel.app.R;
import com.telravel.app.billing.BillingConstants;
import com.android.billingclient.api.BillingClient;
import com.parse.ParseUser;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class BuyQuestionsFragment extends Fragment {

    private SharedPreferences shPref;

    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.btnOneQuestion)
    Button btnOneQuestion;
    /**
     * The btnTwoQuestion id is bound to this field and to onClickFiveQuestion, which buys the
     * five-question SKU.
     */
    @BindView(R.id.btnTwoQuestion)
    Button btnFiveQuestion;
    @BindView(R.id.btnTenQuestion)
    Button btnTenQuestion;

    /**
     * The activity is cast to MainActivity, so this fragment works only inside that activity.
     */
    @OnClick(R.id.btnOneQuestion)
    public void onClickOneQuestion() {
        ((MainActivity) getActivity()).getBillingManager()
                .initiatePurchaseFlow(BillingConstants.SKU_ONE_QUESTION, BillingClient.SkuType.INAPP);
    }

    @OnClick(R.id.btnTwoQuestion)
    public void onClickFiveQuestion() {
        ((MainActivity) getActivity()).getBillingManager()
                .initiatePurchaseFlow(BillingConstants.SKU_FIVE_QUESTIONS, BillingClient.SkuType.INAPP);
    }

    @OnClick(R.id.btnTenQuestion)
    public void onClickTenQuestion() {
        ((MainActivity) getActivity()).getBillingManager()
                .initiatePurchaseFlow(BillingConstants.SKU_TEN_QUESTIONS, BillingClient.SkuType.INAPP);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_buy_questions, container, false);
        ButterKnife.bind(this, view);
        // The title goes out with the TITLE_ACTIVATE_CODE type, the same type ActivateCodeFragment
        // uses.
        EventBus.getDefault().post(new MessageEvent(getString(R.string.title_buy_questions), TypeMessage.TITLE_ACTIVATE_CODE));

        if (getActivity() != null) {
            shPref = getActivity().getSharedPreferences(getResources().getString(R.string.SHARED_PREF_COMMON_FILE), Context.MODE_PRIVATE);

            btnOneQuestion.setText(getActivity().getString(R.string.buy_question_button_one_question,
                    shPref.getString(getString(R.string.purchase_telravel_1_question), "")));
            btnFiveQuestion.setText(getActivity().getString(R.string.buy_question_button_five_question,
                    shPref.getString(getString(R.string.purchase_telravel_5_question), "")));
            btnTenQuestion.setText(getActivity().getString(R.string.buy_question_button_ten_question,
                    shPref.getString(getString(R.string.purchase_telravel_10_question), "")));
        }

        setNumberQuestions();

        return view;
    }

    private void setNumberQuestions() {

        // With no logged-in user the title keeps its layout text and no fetch starts.
        if (ParseUser.getCurrentUser() != null) {

            refreshNumberQuestion();

            // The fetch reloads the user from the server; the callback writes the new count and
            // asks for the menu badge to be updated.
            ParseUser.getCurrentUser().fetchInBackground((object, e) -> {
                // Fragment.getString throws IllegalStateException once the fragment is detached,
                // which this late callback can hit; the update is then skipped.
                try {
                    refreshNumberQuestion();
                    EventBus.getDefault().post(new MessageEvent("", TypeMessage.UPDATE_MENU_BADGE));
                } catch (IllegalStateException ignored) {
                }
            });
        }
    }

    private void refreshNumberQuestion() {
        // A missing questions column gives the val_null string; otherwise the number is printed as
        // is, so a value of 3 shows as 3.
        String counter = ParseUser.getCurrentUser().getNumber(getString(R.string.column_questions)) != null ?
                String.valueOf(ParseUser.getCurrentUser().getNumber(getString(R.string.column_questions))) :
                getString(R.string.val_null);

        if (getActivity() != null) {
            title.setText(getActivity().getString(R.string.buy_question_you_have, counter));
        }
    }

    private void onCreateAlertDialog(String title, String description, String positive) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title)
                .setMessage(description)
                .setCancelable(false)
                .setNegativeButton(positive,
                        (dialog, id) -> dialog.cancel()
                );
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only while started, so events posted while the fragment is stopped are not
        // seen here.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Subscribe
    public void onMessageEvent(MessageEvent event) {
        // Only UPDATE_USER_PROFILE is acted on; every other type is ignored.
        switch (event.getType()) {
            case UPDATE_USER_PROFILE:
                setNumberQuestions();
                break;
        }
    }

    @Subscribe
    public void onEvent(MessagePurchaseSuccess event) {
        // Success reloads the count; failure shows a dialog with the error title and the
        // contact-us text.
        if (event.isSuccess()) {
            setNumberQuestions();
        } else {
            onCreateAlertDialog(getResources().getString(R.string.error),
                    getResources().getString(R.string.alert_dialog_purchase_contact_us),
                    getResources().getString(R.string.ok));
        }
    }
}
