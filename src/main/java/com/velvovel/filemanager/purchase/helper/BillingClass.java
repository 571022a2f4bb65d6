/*
 * Wraps the Play Billing client to learn whether the remove-ads product is owned. initializeClient
 * builds the shared static client and connects it. On a successful connection the owned in-app
 * purchases are queried. That query and any new purchase both set isAdsRemoved when the product
 * turns up. Each outcome goes to one static listener, which has to be in place before the
 * connection finishes because onBillingSetupFinished calls it straight away.
 */
package com.velvovel.filemanager.purchase.helper;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.List;

/*
 *  The app's purchases over the Play Billing client: the one product removes the ads.
 * */

public class BillingClass implements BillingClientStateListener, PurchasesUpdatedListener, PurchasesResponseListener {
    private static final String REMOVE_ADS_SKU = "velvovel.ads";
    /**
     * Set once the remove-ads product is owned or bought.
     */
    public static boolean isAdsRemoved;
    /**
     * The client SplashScreen starts, which buyItem uses later from any activity.
     */
    private static BillingClient billingClient;
    /**
     * Hears the results; buyItem makes the buying activity the listener.
     */
    private static BillingClassResponseListener listener;
    private final Activity activity;

    public interface BillingClassResponseListener {
        void onConnectionFailedToStart(int error);

        void onConnectionStarted(int success);

        void onItemPurchased(int purchased, String error);
    }

    public BillingClass(Activity activity) {
        this.activity = activity;
    }

    /**
     * The connection is asynchronous and its outcome arrives in onBillingSetupFinished. Returning
     * this lets a caller chain setBillingClassResponseListener.
     */
    public BillingClass initializeClient() {
        billingClient = BillingClient.newBuilder(activity).setListener(this).build();
        billingClient.startConnection(this);
        return this;
    }

    public void setBillingClassResponseListener(BillingClassResponseListener listener) {
        BillingClass.listener = listener;
    }

    /**
     * initializeClient must have run first so that billingClient exists. The activity must
     * implement BillingClassResponseListener, or the cast throws ClassCastException. The outcome
     * of the purchase arrives in onPurchasesUpdated.
     */
    public static void buyItem(String sku, Activity activity) {
        listener = (BillingClassResponseListener) activity;
        billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSku(sku).build());
    }

    /**
     * Once connected, the owned purchases are asked for.
     */
    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        // The listener hears about the connection before the purchase query starts, so the query's
        // result can only land after it.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            listener.onConnectionStarted(billingResult.getResponseCode());
            billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, this);
        } else {
            listener.onConnectionFailedToStart(billingResult.getResponseCode());
        }
    }

    @Override
    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
        removeAdsIfBought(billingResult, purchases);
    }

    /**
     * The flag is updated before the listener is told, so a listener reading isAdsRemoved sees the
     * new purchase.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        removeAdsIfBought(billingResult, purchases);
        listener.onItemPurchased(billingResult.getResponseCode(), billingResult.getDebugMessage());
    }

    /**
     * Results that are not OK and null lists change nothing. This method only ever sets the flag
     * to true, never back to false.
     */
    private static void removeAdsIfBought(BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null)
            return;
        for (Purchase purchase : purchases)
            if (purchase.getSkus().contains(REMOVE_ADS_SKU))
                isAdsRemoved = true;
    }
}
