// Stand-in for Fabric Answers' PurchaseEvent: the item bought and whether it succeeded.
package com.crashlytics.android.answers;

public class PurchaseEvent {

    private String mItemName;
    private Boolean mSuccess;

    public PurchaseEvent() {
    }

    public PurchaseEvent putItemName(String itemName) {
        mItemName = itemName;
        return this;
    }

    public PurchaseEvent putSuccess(boolean success) {
        mSuccess = success;
        return this;
    }

    @Override
    public String toString() {
        return "PurchaseEvent{itemName=" + mItemName + ", success=" + mSuccess + "}";
    }
}
