// Stand-in for Fabric Answers (com.crashlytics.android:answers): events go to the log.
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers {

    private static final String TAG = "Answers";
    private static final Answers INSTANCE = new Answers();

    private Answers() {
    }

    /**
     * Always returns the same instance, while real Answers returns null unless Fabric was
     * initialized.
     */
    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logCustom(CustomEvent event) {
        Log.i(TAG, String.valueOf(event));
    }

    public void logPurchase(PurchaseEvent event) {
        Log.i(TAG, String.valueOf(event));
    }
}
