// Stand-in for Play Billing (not served; no store here): the product type names the app asks for.
package com.android.billingclient.api;

public abstract class BillingClient {
    public static final class SkuType {
        public static final String INAPP = "inapp";

        private SkuType() {
        }
    }
}
