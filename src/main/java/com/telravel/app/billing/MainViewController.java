/*
 * Reacts to billing events by caching store prices and completing purchases. Once billing setup
 * finishes, it asks the billing manager for the details of every SKU in BillingConstants and
 * stores each price in shared preferences when it differs from the stored one. For each purchase
 * with an order id not seen before, it sends the receipt and signature to the
 * "buyQuestionsAndroid" Parse cloud function, and consumes the purchase only after that function
 * returns a non-null result. The consume callback then posts MessagePurchaseSuccess on the
 * EventBus and shows a snackbar. The steps run in the order setup, purchase, cloud call, consume,
 * consume result, and all of them go through the one MainActivity given to the constructor.
 */
package com.telravel.app.billing;

import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.telravel.app.MainActivity;
import com.telravel.app.MainActivityPac.MessagePurchaseSuccess;
import com.telravel.app.R;
import com.telravel.app.utils.SharedPreferenceManager;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.crashlytics.android.answers.PurchaseEvent;
import com.google.android.material.snackbar.Snackbar;
import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class MainViewController {

    /**
     * The activity supplies the billing manager, preferences, string resources and the root view
     * for snackbars.
     */
    private MainActivity mActivity;

    private static final String TAG = "MainViewController";
    /**
     * There is one listener per controller, and getUpdateListener returns that same instance, so
     * the seen-order map in it persists across callbacks.
     */
    private final UpdateListener mUpdateListener = new UpdateListener();


    public MainViewController(MainActivity mainActivity) {
        mActivity = mainActivity;

    }

    public UpdateListener getUpdateListener() {
        return mUpdateListener;
    }


    /**
     * Inner non-static class, so its callbacks can reach mActivity directly.
     */
    public class UpdateListener implements BillingManager.BillingUpdatesListener {


        /**
         * Maps order id to purchase. Entries are only ever added, so an order handled once is
         * skipped in every later update delivered to this listener.
         */
        private HashMap<String, Purchase> allPurchases = new HashMap<>();

        /**
         * Private constructor, so only the enclosing controller can create an instance.
         */
        private UpdateListener() {
        }

        @Override
        public void onBillingClientSetupFinished() {
            Log.d(TAG, "Hooray, IAB is fully set up!");

            // Fetch prices from Google Play
            List<String> skuList = BillingConstants.getSkuList();
            // All five SKUs are queried as the INAPP type in a single request. The result arrives
            // in the lambda below.
            mActivity.getBillingManager().querySkuDetailsAsync(BillingClient.SkuType.INAPP, skuList,
                    (responseCode, skuDetailsList) -> {
                        // A non-OK code is only logged, and the stored prices are left as they
                        // were.
                        if (responseCode != BillingClient.BillingResponse.OK) {
                            Log.w(TAG, "Unsuccessful query. Error code: " + responseCode);
                        } else if (skuDetailsList != null
                                && skuDetailsList.size() > 0) {
                            // Keying the details by SKU lets each price below be looked up by its
                            // constant.
                            Map<String, SkuDetails> details = new HashMap<>();
                            for (SkuDetails skuDetails : skuDetailsList) {
                                Log.i(TAG, "Adding sku: " + skuDetails);
                                details.put(skuDetails.getSku(), skuDetails);
                            }
                            // Each SKU has its own try block, so a SKU missing from the reply only
                            // skips that SKU. For example, if the store returns four of the five
                            // SKUs, details.get returns null for the fifth, the
                            // NullPointerException is swallowed, and that stored price is left
                            // unchanged.
                            try {
                                String priceOneQuestion = details.get(BillingConstants.SKU_ONE_QUESTION).getPrice();
                                // The stored value defaults to "", so the first successful query
                                // always writes the price. Later queries write only when the price
                                // text has changed.
                                if (!priceOneQuestion.equals(mActivity.getShPref().getString(
                                        mActivity.getResources().getString(R.string.purchase_telravel_1_question), ""))){
                                    mActivity.getShPref().edit().putString( mActivity.getResources().getString(R.string.purchase_telravel_1_question),
                                            priceOneQuestion).apply();
                                }
                            } catch (NullPointerException ignored) {

                            }

                            try {
                                String fiveQuestion =  details.get(BillingConstants.SKU_FIVE_QUESTIONS).getPrice();
                                if (!fiveQuestion.equals(mActivity.getShPref().getString(
                                        mActivity.getResources().getString(R.string.purchase_telravel_5_question), ""))){
                                    mActivity.getShPref().edit().putString( mActivity.getResources().getString(R.string.purchase_telravel_5_question),
                                            fiveQuestion).apply();
                                }
                            } catch (NullPointerException ignored) {

                            }

                            try {
                                String tenQuestion =  details.get(BillingConstants.SKU_TEN_QUESTIONS).getPrice();
                                if (!tenQuestion.equals(mActivity.getShPref().getString(
                                        mActivity.getResources().getString(R.string.purchase_telravel_10_question), ""))){
                                    mActivity.getShPref().edit().putString( mActivity.getResources().getString(R.string.purchase_telravel_10_question),
                                            tenQuestion).apply();
                                }
                            } catch (NullPointerException ignored) {

                            }

                            try {
                                String compatibility = details.get(BillingConstants.SKU_COMPATIBILITY).getPrice();
                                if (!compatibility.equals(mActivity.getShPref().getString(
                                        mActivity.getResources().getString(R.string.purchase_telravel_1_compatibility), ""))){
                                    mActivity.getShPref().edit().putString( mActivity.getResources().getString(R.string.purchase_telravel_1_compatibility),
                                            compatibility).apply();
                                }
                            } catch (NullPointerException ignored) {

                            }

                            // Same compare-then-store pattern as the other SKUs, but the horoscope
                            // price is read and written through SharedPreferenceManager.
                            try {
                                // The horoscope price goes through SharedPreferenceManager instead
                                // of a resource key.
                                String horoscope = details.get(BillingConstants.SKU_HOROSCOPE).getPrice();
                                if (!horoscope.equals(SharedPreferenceManager.getPurchaseHoroscope(mActivity))){
                                    SharedPreferenceManager.setPurchaseHoroscope(mActivity,horoscope);
                                }
                            } catch (NullPointerException ignored) {

                            }


                        }
                    });

        }


        @Override
        public void onConsumeFinished(String token, String sku, @BillingClient.BillingResponse int result) {
            Log.d(TAG, "Consumption finished. Purchase token: " + token + ", result: " + result);

            // MessagePurchaseSuccess is posted only when the consume result is OK, and it carries
            // the consumed SKU.
            if (result == BillingClient.BillingResponse.OK) {
                EventBus.getDefault().post(new MessagePurchaseSuccess(true,true,sku));

                Log.d(TAG, "Consumption successful. Provisioning.");
                Answers.getInstance().logCustom(new CustomEvent("Purchase consumed").
                        putCustomAttribute("Purchase token",token).putCustomAttribute("Result",result));
                Snackbar.make(mActivity.findViewById(android.R.id.content), mActivity.getString(R.string.purchase_successful), Snackbar.LENGTH_SHORT).show();
            } else {
                // handle error
                Log.d(TAG, "Error while consuming: " + result);
            }

            Log.d(TAG, "End consumption flow.");
        }

        @Override
        public void onPurchasesUpdated(List<Purchase> purchases) {


            // Collects only this batch's purchases whose order ids are not yet in allPurchases. A
            // repeated order id inside one batch also ends up as a single entry.
            HashMap<String, Purchase> newPurchases = new HashMap<>();

            for (Purchase purchase : purchases) {
                // Deduplication is by order id, so a purchase already in allPurchases is not sent
                // to the cloud function again.
                if (!allPurchases.containsKey(purchase.getOrderId())) {
                    newPurchases.put(purchase.getOrderId(), purchase);
                    allPurchases.put(purchase.getOrderId(), purchase);
                }
            }

            for (Map.Entry<String, Purchase> entry : newPurchases.entrySet()) {

                // One "processing" snackbar is shown for each new purchase.
                Snackbar.make(mActivity.findViewById(android.R.id.content), mActivity.getString(R.string.purchase_processing), Snackbar.LENGTH_SHORT).show();
                final Purchase purchase = entry.getValue();

                HashMap<String, String> params = new HashMap<>();
                // The cloud function receives the purchase's original JSON as "receipt" and its
                // signature as "signature".
                params.put("receipt", purchase.getOriginalJson());
                params.put("signature", purchase.getSignature());

                try {
                    // The call runs in the background, and done() receives either a result map or
                    // a ParseException.
                    ParseCloud.callFunctionInBackground("buyQuestionsAndroid", params, new FunctionCallback<HashMap>() {
                        @Override
                        public void done(HashMap result, ParseException e) {
                            // Only a non-null result leads to consumption. When the result is
                            // null, the purchase stays unconsumed and the exception is not
                            // examined.
                            if (result != null) {
                                try {
                                    // consumeAsync ends in onConsumeFinished, which posts the
                                    // success event. Consumption therefore follows the cloud
                                    // function's reply and never comes before it.
                                    mActivity.getBillingManager().consumeAsync(purchase.
                                            getPurchaseToken(),purchase.getSku());
                                    // The purchase is logged to Answers only when the reply
                                    // contains a productId.
                                    if (result.get("productId") != null) {
                                        Answers.getInstance().logPurchase(new PurchaseEvent()
                                                .putItemName(result.get("productId").toString())
                                                .putSuccess(true));
                                    }

                                } catch (Exception e2) {
                                    Crashlytics.logException(e2);
                                }
                            }
                        }
                    });
                } catch (Exception e2) {
                    // This catches exceptions thrown while starting the cloud call, so the loop
                    // goes on to the next new purchase.
                    Crashlytics.logException(e2);
                }
            }
        }
    }
}
