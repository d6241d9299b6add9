// Stand-in for Google Play Billing, whose served library only talks to the Play Store app, which is not here
// (see BillingClient).
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
