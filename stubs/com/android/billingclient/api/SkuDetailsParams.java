// Stand-in for the store billing client at the API BillingManager calls (not served).
package com.android.billingclient.api;

import java.util.List;

/**
 * Stores the type but, unlike the library class, offers no getSkuType.
 */
public class SkuDetailsParams {

    private List<String> skusList;
    private String skuType;

    public List<String> getSkusList() {
        return skusList;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {

        private final SkuDetailsParams params = new SkuDetailsParams();

        public Builder setSkusList(List<String> skusList) {
            params.skusList = skusList;
            return this;
        }

        public Builder setType(String type) {
            params.skuType = type;
            return this;
        }

        public SkuDetailsParams build() {
            return params;
        }
    }
}
