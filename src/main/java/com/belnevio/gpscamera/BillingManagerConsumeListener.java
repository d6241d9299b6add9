/*
 * A single shared, stateless listener that passes each consume response from the billing client,
 * with its result and purchase token, unchanged to a static handler on BillingManager.
 */
package com.belnevio.gpscamera;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;

// Forwards consume results to BillingManager.
public final class BillingManagerConsumeListener implements ConsumeResponseListener {
   /**
    * Callers reuse this one instance; the private constructor keeps it the only one.
    */
   public static final BillingManagerConsumeListener INSTANCE = new BillingManagerConsumeListener();

   private BillingManagerConsumeListener() {}

   @Override
   public final void onConsumeResponse(BillingResult result, String purchaseToken) {
      BillingManager.onPurchaseConsumed(result, purchaseToken);
   }
}
