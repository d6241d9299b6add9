// Stand-in for Google Play Billing, whose served library only talks to the Play Store app, which is not here
// (see BillingClient).
package com.android.billingclient.api;

public class Purchase {
    private final String sku;

    Purchase(String sku) {
        this.sku = sku;
    }

    public String getPurchaseToken() {
        // The token is "token-" followed by the sku, while Google Play issues its own token for
        // each purchase.
        return "token-" + sku;
    }
}
