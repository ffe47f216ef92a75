// Stand-in for Google Play Billing (not on Maven Central): the members this app calls.
package com.android.billingclient.api;

public class BillingResult {
    private int responseCode;

    public int getResponseCode() { return responseCode; }
    public String getDebugMessage() { return ""; }

    public static Builder newBuilder() { return new Builder(); }

    public static class Builder {
        private final BillingResult result = new BillingResult();

        public Builder setResponseCode(int responseCode) { result.responseCode = responseCode; return this; }
        public BillingResult build() { return result; }
    }
}
