/*
 * Connects to the Play billing library as soon as it is built. Once the connection succeeds, it
 * asks for the remove_ads product details and for owned in-app purchases, and passes the results
 * to the listener. The client calls onPurchasesUpdated back for flows started by purchaseItem,
 * which needs a SkuDetails received through onItemsAvailable.
 */
package com.belnevio.gpscamera;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.Collections;
import java.util.List;

/**
 * The ad-removal purchase. On connecting it reports the product, and an owned purchase as
 * restored; a purchase made through purchaseItem is reported as succeeded.
 */
public class BillingManager implements PurchasesUpdatedListener {
    private static final String TAG = "BillingManager";
    public static final String SKU_REMOVE_ADS = "remove_ads";

    private final Activity activity;
    private final BillingManagerListener listener;
    private final BillingClient billingClient;

    public BillingManager(Activity activity, BillingManagerListener listener) {
        this.activity = activity;
        this.listener = listener;
        billingClient = BillingClient.newBuilder(activity).setListener(this).build();
        // A failed setup sends neither query, so the listener then never hears of items or
        // restored purchases; nothing here retries.
        billingClient.startConnection(billingResult -> {
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                return;
            }
            // Both queries run only after a successful connection, because the client cannot serve
            // them before it is ready.
            queryItems();
            queryPurchases();
        });
    }

    private void queryItems() {
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(Collections.singletonList(SKU_REMOVE_ADS))
                .setType(BillingClient.SkuType.INAPP)
                .build();
        billingClient.querySkuDetailsAsync(params, (billingResult, skuDetailsList) -> {
            // A non-OK code or a null list is dropped silently; an empty list is still passed on.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                listener.onItemsAvailable(skuDetailsList);
            }
        });
    }

    private void queryPurchases() {
        billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, (billingResult, purchases) -> {
            // Any owned in-app purchase, of any product, counts as a restore; an empty list
            // reports nothing.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && !purchases.isEmpty()) {
                listener.onPurchaseRestored();
            }
        });
    }

    /**
     * Needs SkuDetails from onItemsAvailable; the outcome arrives later in onPurchasesUpdated, not
     * as a return value.
     */
    public void purchaseItem(SkuDetails skuDetails) {
        billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build());
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // Cancellations and errors are only logged, so the listener hears only about completed
        // purchases.
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null) {
            Log.d(TAG, "Purchase not made: " + billingResult.getResponseCode());
            return;
        }
        // Each purchase in the update is reported on its own, so one flow may call
        // onPurchaseSucceed more than once.
        for (Purchase purchase : purchases) {
            listener.onPurchaseSucceed(purchase);
        }
    }

    public void consumePurchase(String purchaseToken) {
        billingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build(),
                BillingManagerConsumeListener.INSTANCE);
    }

    static void onPurchaseConsumed(BillingResult result, String purchaseToken) {
        Log.d(TAG, "Consumed " + purchaseToken + ": " + result.getResponseCode());
    }

    public interface BillingManagerListener {
        void onItemsAvailable(@NonNull List<SkuDetails> skuDetails);

        void onPurchaseSucceed(@NonNull Purchase purchase);

        void onPurchaseRestored();
    }
}
