// Stand-in for the store billing client at the API BillingManager calls (not served).
package com.android.billingclient.api;

/**
 * Keeps only a response code; the library's class has a debug message.
 */
public class BillingResult {

    private int responseCode;

    public static BillingResult of(int responseCode) {
        return newBuilder().setResponseCode(responseCode).build();
    }

    public int getResponseCode() {
        return responseCode;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {

        private final BillingResult result = new BillingResult();

        public Builder setResponseCode(int responseCode) {
            result.responseCode = responseCode;
            return this;
        }

        public BillingResult build() {
            return result;
        }
    }
}
