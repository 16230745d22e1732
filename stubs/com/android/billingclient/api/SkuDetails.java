// Stand-in for the store billing client at the API BillingManager calls (not served).
package com.android.billingclient.api;

public class SkuDetails {

    private final String sku;

    SkuDetails(String sku) {
        this.sku = sku;
    }
}
