/*
 * Holds the product identifiers of the app's one-time in-app purchases and hands them out together
 * as one list for price lookups.
 */
package com.telravel.app.billing;

import java.util.Arrays;
import java.util.List;

public final class BillingConstants {

    private BillingConstants() {
    }

    public static final String SKU_ONE_QUESTION = "com.telravel.1question";
    public static final String SKU_FIVE_QUESTIONS = "com.telravel.5question";
    public static final String SKU_TEN_QUESTIONS = "com.telravel.10question";
    public static final String SKU_COMPATIBILITY = "com.telravel.1compatibility";
    public static final String SKU_HOROSCOPE = "com.telravel.horoscope";

    private static final String[] IN_APP_SKUS = {
            SKU_ONE_QUESTION,
            SKU_FIVE_QUESTIONS,
            SKU_TEN_QUESTIONS,
            SKU_COMPATIBILITY,
            SKU_HOROSCOPE
    };

    public static List<String> getSkuList() {
        // Arrays.asList wraps the shared array, so the returned list is fixed-size and a set() on
        // it would change IN_APP_SKUS for later callers.
        return Arrays.asList(IN_APP_SKUS);
    }


}
