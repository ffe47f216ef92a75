/*
 * End-to-end tests of the app talking to AppServer over real HTTP on BASE_URL's port. Each test
 * starts the server and a fully set-up WebMainActivity, drives it through the bridge or
 * BillingEntireManagerTest's helpers, and then checks the server's static collections and the
 * latest toast. @After stops the server and clears both static stores, which would otherwise carry
 * over into the next test.
 */
package com.jalrevia.koing;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.android.billingclient.api.BillingClient;
import com.jalrevia.koing.REST.RestGenerator;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;

import server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class AppServerTest {
    private HttpServer server;
    private WebMainActivity activity;
    private WebMainActivity.AndroidBridge bridge;

    // Retrofit answers on the main looper: idle it until a toast shows, for five seconds at most.
    static void waitForToast() throws InterruptedException {
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
    }

    @Before
    public void startServerAndApp() throws Exception {
        server = AppServer.start(URI.create(RestGenerator.BASE_URL).getPort());
        activity = Robolectric.buildActivity(WebMainActivity.class).setup().get();
        // Fetches the same AndroidBridge instance that onCreate registered under "Android", so its
        // calls act on this activity.
        bridge = (WebMainActivity.AndroidBridge) shadowOf(webView()).getJavascriptInterface("Android");
    }

    @After
    public void stop() {
        server.stop(0);
        AppServer.subscriptions.clear();
        BillingClient.clearPurchases();
    }

    private WebView webView() {
        return activity.findViewById(R.id.webView);
    }

    @Test
    public void aConfirmedSubscriptionIsKeptForTheMemberAndTheHomePageShown() throws Exception {
        bridge.setMemberId("member-7");

        // hold puts the purchase in BillingClient's store so that its acknowledgement answers OK;
        // buy then delivers it as a completed update.
        BillingEntireManagerTest.buy(activity, BillingEntireManagerTest.hold(BillingClient.SkuType.SUBS, "subs_m", true));
        waitForToast();

        assertEquals("subs_m", AppServer.subscriptions.get("member-7"));
        assertEquals("Payment has been completed.", ShadowToast.getTextOfLatestToast());
        // After a successful confirmation, the page's home function is called with an empty param.
        assertEquals("javascript:home('')", shadowOf(webView()).getLastLoadedUrl());
    }

    @Test
    public void withoutAMemberIdTheServersErrorIsShown() throws Exception {
        BillingEntireManagerTest.buy(activity, BillingEntireManagerTest.hold(BillingClient.SkuType.SUBS, "subs_m", true));
        waitForToast();

        // setMemberId is never called, so mt_id is empty; the server answers failed with this
        // errorDetail, and the app shows it as a toast.
        assertEquals("Member id, product id and purchase token are needed.", ShadowToast.getTextOfLatestToast());
        assertTrue(AppServer.subscriptions.isEmpty());
    }

    @Test
    public void aConsoleLineFromThePageReachesTheServer() throws Exception {
        bridge.console("page", "hello");

        // This loop only polls and never idles the looper, because the server records the line on
        // its own thread when the post arrives.
        for (int i = 0; i < 100 && AppServer.consoleLines.isEmpty(); i++) Thread.sleep(50);
        assertEquals("[page: hello]", AppServer.consoleLines.toString());
    }
}
