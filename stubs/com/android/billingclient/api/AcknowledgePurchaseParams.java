// Stand-in for Google Play Billing (not on Maven Central): the members this app calls.
package com.android.billingclient.api;

public class AcknowledgePurchaseParams {
    private String purchaseToken;

    public String getPurchaseToken() { return purchaseToken; }

    public static Builder newBuilder() { return new Builder(); }

    public static class Builder {
        private final AcknowledgePurchaseParams params = new AcknowledgePurchaseParams();

        public Builder setPurchaseToken(String purchaseToken) { params.purchaseToken = purchaseToken; return this; }
        /**
         * Unlike Play Billing, no missing-token throw.
         */
        public AcknowledgePurchaseParams build() { return params; }
    }
}
