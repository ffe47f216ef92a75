/*
 * Tests BillingEntireManager against BillingClient's in-memory purchase store. The store holds
 * only what hold adds and answers through main-looper posts, so the tests idle the looper to
 * deliver those answers. AppServerTest reuses the static helpers. @After empties the store because
 * it is static.
 */
package com.jalrevia.koing;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.WebView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class BillingEntireManagerTest {

    /**
     * For ("subs", "subs_m", true), this builds productId subs_m, autoRenewing true, orderId 1 and
     * token t-subs_m; BillingClient finds the purchase by that token when it is acknowledged or
     * consumed.
     */
    static Purchase hold(String skuType, String productId, boolean autoRenewing) throws Exception {
        Purchase purchase = new Purchase("{\"packageName\":\"com.jalrevia.koing\",\"productId\":\"" + productId
                + "\",\"autoRenewing\":" + autoRenewing + ",\"orderId\":\"1\",\"purchaseToken\":\"t-" + productId + "\"}", "");
        BillingClient.addPurchase(skuType, purchase);
        return purchase;
    }

    /**
     * Skips the billing flow and hands the purchase to a new manager as an OK update, as if the
     * flow had completed.
     */
    static void buy(WebMainActivity activity, Purchase purchase) {
        new BillingEntireManager(activity, activity).onPurchasesUpdated(BillingResult.newBuilder()
                .setResponseCode(BillingClient.BillingResponseCode.OK).build(), Collections.singletonList(purchase));
    }

    static SharedPreferences common(Context context) {
        return context.getSharedPreferences("common", Context.MODE_PRIVATE);
    }

    @After
    public void emptyTheStore() {
        BillingClient.clearPurchases();
    }

    @Test
    public void startSyncsHeldSubscriptionsAndConsumesInAppItems() throws Exception {
        hold(BillingClient.SkuType.SUBS, "subs_y", true);
        hold(BillingClient.SkuType.SUBS, "subs_m", false);
        hold(BillingClient.SkuType.INAPP, "item", false);
        // Uses create() without setup(), so the connection answer is still queued and the flag
        // below is written before start-up syncing runs.
        WebMainActivity activity = Robolectric.buildActivity(WebMainActivity.class).create().get();
        common(activity).edit().putBoolean("subs_m", true).commit();

        // Runs the queued answers: subs_y (auto-renewing) is set true, subs_m (not renewing) is
        // overwritten with false, and the in-app item is consumed out of the store.
        shadowOf(getMainLooper()).idle();

        assertTrue(common(activity).getBoolean("subs_y", false));
        assertFalse(common(activity).getBoolean("subs_m", true));
        assertTrue(BillingClient.newBuilder(activity).build()
                .queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList().isEmpty());
    }

    @Test
    public void purchaseBeforeTheDetailsHaveComeFails() {
        WebMainActivity activity = Robolectric.buildActivity(WebMainActivity.class).create().get();

        // No idling has run, so the SKU details answer is still queued and the purchase has no
        // details; the failure toast is checked at once.
        new BillingEntireManager(activity, activity).purchase("subs_m", activity);

        assertEquals("Payment failed.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void buyingThroughTheBridgeLaunchesAFlowThatTakesNoPayment() {
        WebMainActivity activity = Robolectric.buildActivity(WebMainActivity.class).setup().get();
        WebView webView = activity.findViewById(R.id.webView);

        ((WebMainActivity.AndroidBridge) shadowOf(webView).getJavascriptInterface("Android")).purchase("subs_m");
        // BillingClient answers the launched flow with USER_CANCELED and null purchases; the
        // manager logs the cancel message and sets no toast and no preference.
        shadowOf(getMainLooper()).idle();

        assertTrue(ShadowLog.getLogsForTag("BillingEntireManager").stream()
                .anyMatch(log -> log.msg.equals("결제가 취소되었습니다.")));
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(common(activity).contains("subs_m"));
    }

    @Test
    public void aBoughtSubscriptionIsAcknowledgedAndSetThoughTheServerIsDown() throws Exception {
        WebMainActivity activity = Robolectric.buildActivity(WebMainActivity.class).setup().get();

        buy(activity, hold(BillingClient.SkuType.SUBS, "subs_m", true));
        // Idling delivers the acknowledgement, and the subscription flag is set even though no
        // AppServer is running.
        shadowOf(getMainLooper()).idle();
        assertTrue(common(activity).getBoolean("subs_m", false));

        // The confirmation post then fails to connect, and Retrofit's failure callback shows the
        // poor-connection toast.
        AppServerTest.waitForToast();
        assertEquals("The connection to the server is poor. Please try again in a few minutes.",
                ShadowToast.getTextOfLatestToast());
    }
}
