package com.telravel.app.billing;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.List;

/**
 * Owns the connection to the Play billing client and forwards its results to a
 * BillingUpdatesListener. Every result arrives on the main thread.
 */
public class BillingManager implements PurchasesUpdatedListener {

    private static final String TAG = "BillingManager";

    private final Activity mActivity;
    private final BillingUpdatesListener mUpdatesListener;
    private final BillingClient mBillingClient;

    /**
     * Receives setup, purchase and consumption results.
     */
    public interface BillingUpdatesListener {
        void onBillingClientSetupFinished();

        void onConsumeFinished(String token, String sku, @BillingClient.BillingResponse int result);

        void onPurchasesUpdated(List<Purchase> purchases);
    }

    /**
     * Connects at once. The setup callback comes later on the main thread, so the caller can
     * store this manager before onBillingClientSetupFinished runs.
     */
    public BillingManager(Activity activity, BillingUpdatesListener updatesListener) {
        mActivity = activity;
        mUpdatesListener = updatesListener;
        mBillingClient = BillingClient.newBuilder(activity).setListener(this).build();

        mBillingClient.startConnection(responseCode -> {
            if (responseCode == BillingClient.BillingResponse.OK) {
                Log.d(TAG, "Setup successful.");
                mUpdatesListener.onBillingClientSetupFinished();
            } else {
                Log.w(TAG, "Setup failed. Response code: " + responseCode);
            }
        });
    }

    /**
     * Opens the store's purchase screen; the outcome comes back through onPurchasesUpdated.
     */
    public void initiatePurchaseFlow(String skuId, @BillingClient.SkuType String billingType) {
        BillingFlowParams params = BillingFlowParams.newBuilder()
                .setSku(skuId)
                .setType(billingType)
                .build();
        int responseCode = mBillingClient.launchBillingFlow(mActivity, params);
        if (responseCode != BillingClient.BillingResponse.OK) {
            Log.w(TAG, "Billing flow for " + skuId + " not launched. Response code: " + responseCode);
        }
    }

    public void querySkuDetailsAsync(@BillingClient.SkuType String itemType, List<String> skuList,
                                     SkuDetailsResponseListener listener) {
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(skuList)
                .setType(itemType)
                .build();
        mBillingClient.querySkuDetailsAsync(params, listener);
    }

    /**
     * Consumes a purchase so it can be bought again, then reports the result with its SKU.
     */
    public void consumeAsync(String purchaseToken, final String sku) {
        mBillingClient.consumeAsync(purchaseToken,
                (responseCode, token) -> mUpdatesListener.onConsumeFinished(token, sku, responseCode));
    }

    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
        if (responseCode == BillingClient.BillingResponse.OK && purchases != null) {
            mUpdatesListener.onPurchasesUpdated(purchases);
        } else if (responseCode == BillingClient.BillingResponse.USER_CANCELED) {
            Log.i(TAG, "Purchase flow cancelled by the user.");
        } else {
            Log.w(TAG, "Purchase flow failed. Response code: " + responseCode);
        }
    }
}
