// Stand-in for Fabric Crashlytics (com.crashlytics.android:crashlytics): reports go to the log.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

    private static final String TAG = "Crashlytics";

    private Crashlytics() {
    }

    /**
     * Logs a caught exception with its stack trace.
     */
    public static void logException(Throwable throwable) {
        Log.e(TAG, "Logged exception", throwable);
    }
}
