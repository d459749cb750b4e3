// Stand-in for the Play Billing Library 1.x PurchasesUpdatedListener.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {

    /**
     * purchases is null unless responseCode is OK.
     */
    void onPurchasesUpdated(@BillingClient.BillingResponse int responseCode, List<Purchase> purchases);
}
