/*
 * Lets the user redeem a promo code through the usePromoCode Parse cloud function, but only once
 * the user's profile has no empty field. A tap on activate does one of two things. If a field is
 * empty, it shows a dialog that names the field and offers to open ProfileFragment. Otherwise it
 * sends the typed code with os set to android, and the background callback turns the three known
 * server error messages into dialogs and a success into a dialog whose close button swaps this
 * screen for BuyQuestionsFragment. The activate button is disabled while a request runs, and
 * onCreateAlertDialog enables it again.
 */
package com.telravel.app.MainActivityPac.BuyQuestions;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telravel.app.MainActivityPac.MessageEvent;
import com.telravel.app.MainActivityPac.Profile.ProfileFragment;
import com.telravel.app.MainActivityPac.ProfileIsEmptyPac.ProfileIsEmpty;
import com.telravel.app.MainActivityPac.TypeMessage;
import com.telravel.app.R;
import com.telravel.app.utils.AlertDialogBuilder;
import com.parse.ParseCloud;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class ActivateCodeFragment extends Fragment {

    /**
     * Bound by ActivateCodeFragment_ViewBinding in onCreateView, and disabled while a request is
     * in flight so further taps send nothing.
     */
    @BindView(R.id.btnActivate)
    Button btnActivate;
    @BindView(R.id.edtEnterPromoCode)
    EditText edtEnterPromoCode;

    @OnClick(R.id.btnActivate)
    public void onClickActivate() {

        // Returns the name of a profile field that is still empty, or null when none is; the name
        // fills both the dialog title and its text, and no code is sent until this is null.
        String nameEmptyField = ProfileIsEmpty.profileIsEmptyParse();

        if (nameEmptyField != null) {

            btnActivate.setEnabled(false);

            onCloseKeyBoard();

            AlertDialogBuilder.onCreateAlertDialogTwoButtons(getActivity(),
                    getResources().getString(R.string.alert_dialog_astrologer_need_to_know_title, nameEmptyField),
                    getResources().getString(R.string.alert_dialog_please_fill_empty_field_text, nameEmptyField),
                    getResources().getString(R.string.material_drawer_close),
                    getResources().getString(R.string.go_to_profile),
                    () -> {
                        // The dialog can outlive the fragment, so the activity may be gone by the
                        // time the user taps the go-to-profile button.
                        if (getActivity() != null) {
                            // Added to the back stack so Back returns to this screen.
                            getActivity().getSupportFragmentManager().beginTransaction()
                                    .replace(R.id.fragContainer, new ProfileFragment())
                                    .addToBackStack(null)
                                    .commit();
                        }
                    }
            );

            btnActivate.setEnabled(true);

        } else {

            HashMap<String, String> params = new HashMap<>();

            // An empty field sends nothing and shows no dialog, and the button stays enabled.
            if (!edtEnterPromoCode.getText().toString().isEmpty()) {

                btnActivate.setEnabled(false);

                params.put("code", edtEnterPromoCode.getText().toString());
                params.put("os", "android");

                // The cloud call runs in the background; the callback receives either a result or
                // an exception whose message selects the dialog.
                ParseCloud.callFunctionInBackground("usePromoCode", params, (object, e) -> {

                    onCloseKeyBoard();

                    if (e != null) {

                        String error = e.getMessage();
                        // The message is matched exactly against three codes; any other message
                        // shows no dialog.
                        switch (error) {
                            case "HasOneUsedCode":
                                onCreateAlertDialog(getResources().getString(R.string.enter_promo_code_already_activated_alert_title),
                                        getResources().getString(R.string.enter_promo_code_already_activated_alert_text),
                                        getResources().getString(R.string.material_drawer_close), false);
                                break;
                            case "codeNotFound":
                                onCreateAlertDialog(getResources().getString(R.string.enter_promo_code_not_found_alert_title),
                                        getResources().getString(R.string.enter_promo_code_not_found_alert_text),
                                        getResources().getString(R.string.material_drawer_close), false);
                                break;
                            case "codeUsed":
                                onCreateAlertDialog(getResources().getString(R.string.enter_promo_code_already_used_alert_title),
                                        getResources().getString(R.string.enter_promo_code_already_used_alert_text),
                                        getResources().getString(R.string.material_drawer_close), false);
                                break;
                        }

                    } else {
                        // Success has no title and passes true, so closing the dialog leaves this
                        // screen for BuyQuestionsFragment.
                        onCreateAlertDialog(null, getResources().getString(R.string.enter_promo_code_success_text),
                                getResources().getString(R.string.enter_promo_code_success_close), true);

                    }
                });

            }

        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_activate_code, container, false);
        ButterKnife.bind(this, view);

        // Posted on each view creation so a listener can set the title for this screen.
        EventBus.getDefault().post(new MessageEvent(getString(R.string.activate_title), TypeMessage.TITLE_ACTIVATE_CODE));
        return view;
    }

    /**
     * Shows a non-cancelable dialog with a single close button, then re-enables the activate
     * button. When isClosedFragment is true, the close button pops the top back-stack entry and
     * puts a new BuyQuestionsFragment in fragContainer without adding a back-stack entry.
     */
    private void onCreateAlertDialog(String title, String description, String close, boolean isClosedFragment) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title)
                .setMessage(description)
                .setCancelable(false)
                .setNegativeButton(close,
                        (dialog, id) -> {
                            dialog.cancel();
                            if (isClosedFragment) {
                                // getFragmentManager is null once the fragment is detached; the
                                // dialog is then only closed.
                                if (getFragmentManager() != null) {
                                    getFragmentManager().popBackStack();
                                    getFragmentManager().beginTransaction()
                                            .replace(R.id.fragContainer, new BuyQuestionsFragment())
                                            .commit();
                                }
                            }
                        }
                );
        AlertDialog alert = builder.create();
        alert.show();
        btnActivate.setEnabled(true);
    }

    private void onCloseKeyBoard() {
        // The field is null before binding and the activity is null once detached; either case
        // leaves the keyboard as it is.
        if (edtEnterPromoCode != null) {
            if (getActivity() != null) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(edtEnterPromoCode.getWindowToken(), 0);
            }
        }
    }

}
