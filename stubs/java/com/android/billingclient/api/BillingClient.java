// Stand-in for the Google Play Billing Library 1.x BillingClient (com.android.billingclient:billing).
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.IntDef;
import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A store that answers unpaid: no price is known and no purchase goes through unless a test sets
 * them with the static test hooks below. Every callback is posted to the main looper.
 */
public class BillingClient {

    @StringDef({SkuType.INAPP, SkuType.SUBS})
    @Retention(RetentionPolicy.SOURCE)
    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    @IntDef({BillingResponse.OK, BillingResponse.USER_CANCELED, BillingResponse.ITEM_UNAVAILABLE,
            BillingResponse.ITEM_NOT_OWNED})
    @Retention(RetentionPolicy.SOURCE)
    public @interface BillingResponse {
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_UNAVAILABLE = 4;
        int ITEM_NOT_OWNED = 8;
    }

    // Store state shared by all clients, like the user's account on the device.
    private static final Object sLock = new Object();
    private static List<SkuDetails> sTestSkuDetails = Collections.emptyList();
    private static Purchase sTestNextPurchase;
    private static final Set<String> sOwnedTokens = new HashSet<>();

    private final PurchasesUpdatedListener mPurchasesListener;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private BillingClient(PurchasesUpdatedListener listener) {
        mPurchasesListener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener mListener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            mListener = listener;
            return this;
        }

        public BillingClient build() {
            if (mListener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new BillingClient(mListener);
        }
    }

    /**
     * Test hook: the SKU details the store knows. Queries answer those whose SKU was asked for.
     */
    public static void setTestSkuDetails(List<SkuDetails> skuDetails) {
        synchronized (sLock) {
            sTestSkuDetails = skuDetails == null
                    ? Collections.<SkuDetails>emptyList() : new ArrayList<>(skuDetails);
        }
    }

    /**
     * Test hook: the purchase the next billing flow for its SKU completes with; null cancels.
     */
    public static void setTestNextPurchase(Purchase purchase) {
        synchronized (sLock) {
            sTestNextPurchase = purchase;
        }
    }

    /**
     * Test hook: forgets SKU details, the next purchase and all unconsumed purchases.
     */
    public static void resetTestStore() {
        synchronized (sLock) {
            sTestSkuDetails = Collections.emptyList();
            sTestNextPurchase = null;
            sOwnedTokens.clear();
        }
    }

    public void startConnection(final BillingClientStateListener listener) {
        post(() -> listener.onBillingSetupFinished(BillingResponse.OK));
    }

    /**
     * Answers the PurchasesUpdatedListener: OK with the test purchase when one is set for this
     * SKU, ITEM_UNAVAILABLE when it is for another SKU, USER_CANCELED when none is set.
     */
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        final int responseCode;
        final List<Purchase> purchases;
        synchronized (sLock) {
            Purchase next = sTestNextPurchase;
            if (next == null) {
                responseCode = BillingResponse.USER_CANCELED;
                purchases = null;
            } else if (next.getSku().equals(params.getSku())) {
                sTestNextPurchase = null;
                sOwnedTokens.add(next.getPurchaseToken());
                responseCode = BillingResponse.OK;
                purchases = new ArrayList<>(Collections.singletonList(next));
            } else {
                responseCode = BillingResponse.ITEM_UNAVAILABLE;
                purchases = null;
            }
        }
        post(() -> mPurchasesListener.onPurchasesUpdated(responseCode, purchases));
        return BillingResponse.OK;
    }

    /**
     * Answers OK with the known details of the requested SKUs, possibly an empty list.
     */
    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        final List<SkuDetails> result = new ArrayList<>();
        synchronized (sLock) {
            for (SkuDetails details : sTestSkuDetails) {
                if (params.getSkusList().contains(details.getSku())) {
                    result.add(details);
                }
            }
        }
        post(() -> listener.onSkuDetailsResponse(BillingResponse.OK, result));
    }

    /**
     * OK for the token of a purchase that went through and is not consumed yet, else
     * ITEM_NOT_OWNED.
     */
    public void consumeAsync(final String purchaseToken, final ConsumeResponseListener listener) {
        final int responseCode;
        synchronized (sLock) {
            responseCode = purchaseToken != null && sOwnedTokens.remove(purchaseToken)
                    ? BillingResponse.OK : BillingResponse.ITEM_NOT_OWNED;
        }
        post(() -> listener.onConsumeResponse(responseCode, purchaseToken));
    }

    private void post(Runnable callback) {
        mMainHandler.post(callback);
    }
}
