/*
 * Tests the splash, the banner and interstitial ads, the remove-ads purchase through BillingClass,
 * and the exit dialog under Robolectric. BillingClient and InterstitialAd deliver their answers by
 * posting to the main looper, so the tests idle the main Looper or drain tasks before asserting.
 * BillingClass.isAdsRemoved is a static flag read by each new Main, and setting it before
 * startMain decides whether ads are built.
 */
package com.velvovel.filemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.facebook.ads.AdView;
import com.velvovel.filemanager.purchase.helper.BillingClass;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;

/**
 * The splash, the ads, the remove-ads purchase and the exit dialog.
 */
public class SplashAdsExitTest extends AppTestBase {
    @Test
    public void splashStartsMainAfterThreeSeconds() throws Exception {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        assertNull(shadowOf(splash).getNextStartedActivity());
        // A real 3300 ms sleep leaves a 300 ms margin past the three-second splash delay before
        // the started activity is checked.
        Thread.sleep(3300);
        assertEquals(Main.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void adsShowUnlessRemoved() throws Exception {
        Main main = startMain();
        LinearLayout banner = main.findViewById(R.id.banner_view);
        assertTrue(banner.getChildAt(0) instanceof AdView);
        // InterstitialAd.loadAd posts onError with "No ad network here", and Main is expected to
        // log it under "FB ADS" with this prefix.
        assertEquals("Interstitial ad failed to load: No ad network here", ShadowLog.getLogsForTag("FB ADS").get(0).msg);
        assertEquals(View.VISIBLE, main.findViewById(R.id.remove_ads).getVisibility());

        // Clearing the log lets the next check see only what the second Main logs.
        ShadowLog.clear();
        // The flag is set before the next Main is built, so that Main gets no banner child, logs
        // no interstitial error and hides remove_ads.
        BillingClass.isAdsRemoved = true;
        main = startMain();
        assertEquals(0, ((LinearLayout) main.findViewById(R.id.banner_view)).getChildCount());
        assertTrue(ShadowLog.getLogsForTag("FB ADS").isEmpty());
        assertEquals(View.GONE, main.findViewById(R.id.remove_ads).getVisibility());
    }

    /**
     * Main as it is, but keeping the purchase result it hears.
     */
    public static class HearingMain extends Main {
        /**
         * Stays null until a purchase result arrives, then holds the code and the message, for
         * example "3 No store here: velvovel.ads was not bought".
         */
        String purchaseResult;

        @Override
        public void onItemPurchased(int purchased, String error) {
            purchaseResult = purchased + " " + error;
        }
    }

    @Test
    public void removeAdsEndsUnpaidAndAdsStay() throws Exception {
        Robolectric.buildActivity(SplashScreen.class).setup();
        // Idling delivers anything the splash posted during start-up before HearingMain is
        // created.
        shadowOf(Looper.getMainLooper()).idle();
        HearingMain main = Robolectric.buildActivity(HearingMain.class).setup().get();
        finishTasks();
        // launchBillingFlow answers BILLING_UNAVAILABLE (3) with a message naming the requested
        // sku, so this string also checks that remove_ads asks for velvovel.ads.
        String unpaid = BillingClient.BillingResponseCode.BILLING_UNAVAILABLE + " No store here: velvovel.ads was not bought";
        main.findViewById(R.id.remove_ads).performClick();
        // The unpaid result is posted, not returned to the listener directly, so the looper must
        // be idled before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(unpaid, main.purchaseResult);
        assertFalse(BillingClass.isAdsRemoved);

        // Resetting the result shows that the exit dialog's remove_ads button starts a purchase
        // flow of its own.
        main.purchaseResult = null;
        main.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.remove_ads).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(unpaid, main.purchaseResult);
        assertEquals(1, ((LinearLayout) startMain().findViewById(R.id.banner_view)).getChildCount());
    }

    @Test
    public void ownedOrBoughtRemoveAdsProductRemovesAds() throws Exception {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        BillingClass billing = new BillingClass(splash);
        billing.setBillingClassResponseListener(splash);
        BillingResult ok = new BillingResult(BillingClient.BillingResponseCode.OK, "");
        // Purchase.getSkus reads productId from the JSON. Owning "other" leaves ads on, while
        // owning "velvovel.ads" removes them.
        billing.onQueryPurchasesResponse(ok, Collections.singletonList(new Purchase("{\"productId\":\"other\"}", "")));
        assertFalse(BillingClass.isAdsRemoved);
        billing.onQueryPurchasesResponse(ok, Collections.singletonList(new Purchase("{\"productId\":\"velvovel.ads\"}", "")));
        assertTrue(BillingClass.isAdsRemoved);

        // The flag is reset so that onPurchasesUpdated alone is shown to set it.
        BillingClass.isAdsRemoved = false;
        billing.onPurchasesUpdated(ok, Collections.singletonList(new Purchase("{\"productId\":\"velvovel.ads\"}", "")));
        assertTrue(BillingClass.isAdsRemoved);
    }

    @Test
    public void exitDialogRatesExitsAndCanBeSkipped() throws Exception {
        Main main = startMain();
        main.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.rate_me).performClick();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.velvovel.filemanager"), store.getData());
        // rate_me opens the app's store page and dismisses the dialog.
        assertFalse(dialog.isShowing());

        main.onBackPressed();
        dialog = ShadowDialog.getLatestDialog();
        // Ticking rcheck before cancel finishes Main and is remembered, so a later Main finishes
        // on back without a new dialog. The latest dialog is then still this one.
        dialog.findViewById(R.id.rcheck).performClick();
        dialog.findViewById(R.id.cancel).performClick();
        assertTrue(main.isFinishing());

        Main next = startMain();
        next.onBackPressed();
        assertTrue(next.isFinishing());
        assertEquals(dialog, ShadowDialog.getLatestDialog());
    }
}
