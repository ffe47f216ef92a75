// Stand-in for Google Play Billing's client (not on Maven Central; Google Play is not rebuilt): the members this app
// calls. It answers unpaid: it holds no purchase unless a test's own addPurchase gives it one, its billing flow takes
// no payment, and like the real client it answers each listener later, on the main thread.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {
    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public @interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int DEVELOPER_ERROR = 5;
        int ITEM_NOT_OWNED = 8;
    }

    private static final Map<String, List<Purchase>> heldPurchases = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener purchasesUpdatedListener;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    /** A test's own call: the store holds this purchase of that SkuType. */
    public static void addPurchase(String skuType, Purchase purchase) {
        heldPurchases.computeIfAbsent(skuType, type -> new ArrayList<>()).add(purchase);
    }

    /** A test's own call: the store holds nothing. */
    public static void clearPurchases() {
        heldPurchases.clear();
    }

    public static Builder newBuilder(Context context) { return new Builder(); }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) { this.listener = listener; return this; }
        public Builder enablePendingPurchases() { return this; }
        /**
         * Builds even without a listener or enablePendingPurchases, where the real builder throws.
         */
        public BillingClient build() { return new BillingClient(listener); }
    }

    private void answer(int responseCode, java.util.function.Consumer<BillingResult> listener) {
        mainHandler.post(() -> listener.accept(BillingResult.newBuilder().setResponseCode(responseCode).build()));
    }

    private static int heldCode(String purchaseToken) {
        for (List<Purchase> purchases : heldPurchases.values()) {
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseToken().equals(purchaseToken)) return BillingResponseCode.OK;
            }
        }
        return BillingResponseCode.ITEM_NOT_OWNED;
    }

    public void startConnection(BillingClientStateListener listener) {
        // Always reports setup OK and never calls onBillingServiceDisconnected; the real client
        // can fail or disconnect.
        answer(BillingResponseCode.OK, listener::onBillingSetupFinished);
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(new ArrayList<>(heldPurchases.getOrDefault(skuType, new ArrayList<>())));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        List<SkuDetails> skuDetailsList = new ArrayList<>();
        for (String sku : params.getSkusList()) skuDetailsList.add(new SkuDetails(sku));
        // Makes details for every requested id, whatever the type; the real client returns only
        // products that exist in the store for that type.
        answer(BillingResponseCode.OK, result -> listener.onSkuDetailsResponse(result, skuDetailsList));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        // Never opens a purchase screen: given details, it always answers USER_CANCELED with null
        // purchases, where the real client shows the store's purchase dialog.
        int responseCode = params.getSkuDetails() == null
                ? BillingResponseCode.DEVELOPER_ERROR : BillingResponseCode.USER_CANCELED;
        answer(responseCode, result -> purchasesUpdatedListener.onPurchasesUpdated(result, null));
        return BillingResult.newBuilder().setResponseCode(responseCode == BillingResponseCode.DEVELOPER_ERROR
                ? responseCode : BillingResponseCode.OK).build();
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        answer(heldCode(params.getPurchaseToken()), listener::onAcknowledgePurchaseResponse);
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        String token = params.getPurchaseToken();
        int responseCode = heldCode(token);
        for (List<Purchase> purchases : heldPurchases.values()) {
            purchases.removeIf(purchase -> purchase.getPurchaseToken().equals(token));
        }
        answer(responseCode, result -> listener.onConsumeResponse(result, token));
    }
}
