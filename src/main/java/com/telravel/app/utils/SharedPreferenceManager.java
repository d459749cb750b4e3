package com.telravel.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.telravel.app.R;

/**
 * Values kept in the app's common preferences file.
 */
public class SharedPreferenceManager {

    private static final String KEY_PURCHASE_HOROSCOPE = "purchase_telravel_horoscope";

    /** The cached store price of the horoscope, or "" when none is cached. */
    public static String getPurchaseHoroscope(Context context) {
        return getPreferences(context).getString(KEY_PURCHASE_HOROSCOPE, "");
    }

    public static void setPurchaseHoroscope(Context context, String price) {
        getPreferences(context).edit().putString(KEY_PURCHASE_HOROSCOPE, price).apply();
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(context.getString(R.string.SHARED_PREF_COMMON_FILE), Context.MODE_PRIVATE);
    }
}
