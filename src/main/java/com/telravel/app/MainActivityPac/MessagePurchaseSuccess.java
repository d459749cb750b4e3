/*
 * Immutable event holding a purchase outcome: whether it succeeded, a flag marking a Google
 * purchase, and the SKU it concerned.
 */
package com.telravel.app.MainActivityPac;

public class MessagePurchaseSuccess {
    private boolean isSuccess;
    private boolean isGooglePurchase;
    private String purchaseSku;

    public MessagePurchaseSuccess(boolean isSuccess, boolean isGooglePurchase,
                                  String purchaseSku) {
        this.isSuccess = isSuccess;
        this.isGooglePurchase = isGooglePurchase;
        this.purchaseSku = purchaseSku;
    }

    public String getPurchaseSku() {
        return purchaseSku;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public boolean isGooglePurchase() {
        return isGooglePurchase;
    }
}
