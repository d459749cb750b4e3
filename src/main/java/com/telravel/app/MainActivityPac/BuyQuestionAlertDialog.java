/*
 * Builds and shows the dialog offered when the user has no questions left. It reads a stored price
 * label from the common shared preferences and puts it into the message. The Buy button starts the
 * activity's billing flow for the one-question in-app product. show() fills in the builder each
 * time it runs and keeps the shown dialog so the Later button can dismiss it.
 */
package com.telravel.app.MainActivityPac;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.telravel.app.MainActivity;
import com.telravel.app.R;
import com.telravel.app.billing.BillingConstants;
import com.android.billingclient.api.BillingClient;

public class BuyQuestionAlertDialog extends AlertDialog.Builder{
    private AlertDialog mAlertDialog;
    private MainActivity mActivity;
    public BuyQuestionAlertDialog(@NonNull MainActivity activity) {
        super(activity);
        mActivity = activity;
    }

    @Override
    public AlertDialog show() {
        SharedPreferences sharedPreferences = mActivity
                .getSharedPreferences(getContext().getResources()
                                .getString(R.string.SHARED_PREF_COMMON_FILE),
                        Context.MODE_PRIVATE);

        // The price label is looked up under a key taken from a string resource; if nothing is
        // stored under it yet, the message gets an empty string in its place.
        String priceLabel =
                sharedPreferences.getString( mActivity.getResources()
                        .getString(R.string.purchase_telravel_1_question), "");

        setTitle(R.string.payment_you_have_zero);
        setMessage(mActivity.getResources()
                .getString(R.string.payment_extra_info, priceLabel));
        setPositiveButton(R.string.payment_buy_one,
                (dialogInterface, i) -> {
                    mActivity.getBillingManager().initiatePurchaseFlow(BillingConstants.SKU_ONE_QUESTION, BillingClient.SkuType.INAPP);
                });
        setNegativeButton(R.string.payment_later,
                (dialogInterface, i) -> {
                    mAlertDialog.dismiss();
                });
        setCancelable(true);
        // The shown dialog is kept in a field because the negative-button listener dismisses it
        // through that field; it is assigned before any button can be pressed.
        mAlertDialog = super.show();
        return mAlertDialog;
    }
}
