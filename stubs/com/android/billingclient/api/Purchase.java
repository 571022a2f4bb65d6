/*
 * Stand-in for Google Play Billing's purchase, read from the purchase's JSON as the store sends it.
 */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class Purchase {
    private final JSONObject purchase;

    public Purchase(String originalJson, String signature) throws JSONException {
        purchase = new JSONObject(originalJson);
    }

    public ArrayList<String> getSkus() {
        ArrayList<String> skus = new ArrayList<>();
        skus.add(purchase.optString("productId"));
        return skus;
    }
}
