// Stand-in for the Play Billing Library 1.x SkuDetails.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Store details of one SKU, read from the store's JSON.
 */
public class SkuDetails {

    private final String mOriginalJson;
    private final JSONObject mParsedJson;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        mOriginalJson = jsonSkuDetails;
        mParsedJson = new JSONObject(mOriginalJson);
    }

    public String getSku() {
        return mParsedJson.optString("productId");
    }

    /**
     * The formatted price, for example "€1.99".
     */
    public String getPrice() {
        return mParsedJson.optString("price");
    }

    @Override
    public String toString() {
        return "SkuDetails: " + mOriginalJson;
    }
}
