/*
 * Wraps a BillingClient for the single ads-free product. setUpBilling connects to the store. On
 * success it fetches the product details into adsFreeVersionSku and replays existing purchases
 * through onPurchasesUpdated, the same handler that receives new purchases. purchaseAdsFreeVersion
 * works only once those details have arrived. A matching purchase is acknowledged if needed,
 * stored through Utils, and passed to the activity when the context is an XboxAPI.
 */
package com.brilerel.XboxOneSteeringWheelController.service;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.brilerel.XboxOneSteeringWheelController.XboxAPI;
import com.brilerel.XboxOneSteeringWheelController.common.Utils;

import java.util.Collections;
import java.util.List;

/**
 * Sells the ads-free version through Google Play Billing. Only an owned ads-free purchase makes the
 * app ads-free.
 */
public class IAPService implements PurchasesUpdatedListener {
    /**
     * The product id that is looked up in the store and searched for in each purchase's SKU list.
     */
    public static final String ADS_FREE_SKU = "ads_free_version";
    private final SharedPreferences sharedpref;
    private final Context context;
    /**
     * Null before setUpBilling runs and after the service disconnects. setUpBilling treats null as
     * "a connection is needed".
     */
    private BillingClient billingClient;
    /**
     * Filled asynchronously by the details query.
     */
    private SkuDetails adsFreeVersionSku;

    public IAPService(SharedPreferences sharedpref, Context context) {
        this.sharedpref = sharedpref;
        this.context = context;
    }

    /**
     * Connects to the store once; when connected, fetches the ads-free product and restores an
     * owned ads-free purchase.
     */
    public void setUpBilling() {
        // While a client exists, repeated calls do nothing, so only one connection is started at a
        // time.
        if (billingClient != null) {
            return;
        }
        // Pending purchases are enabled, so a purchase that has not been paid yet can arrive in a
        // state other than PURCHASED. The check below skips such purchases.
        billingClient = BillingClient.newBuilder(context).setListener(this).enablePendingPurchases().build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // On any other result the product stays unknown, so purchaseAdsFreeVersion returns
                // false.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    queryAdsFreeVersion();
                }
            }

            // Clearing the field lets the next setUpBilling call build a new client.
            @Override
            public void onBillingServiceDisconnected() {
                // The next navigation connects again.
                billingClient = null;
            }
        });
    }

    /**
     * Issues the details query and the purchases query without waiting for either, so they may
     * complete in either order.
     */
    private void queryAdsFreeVersion() {
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(Collections.singletonList(ADS_FREE_SKU))
                .setType(BillingClient.SkuType.INAPP).build();
        billingClient.querySkuDetailsAsync(params, (billingResult, skuDetailsList) -> {
            // A null or empty list leaves any details fetched earlier in place.
            if (skuDetailsList != null && !skuDetailsList.isEmpty()) {
                adsFreeVersionSku = skuDetailsList.get(0);
            }
        });
        // Existing purchases go through the same handler as new ones, so an earlier purchase makes
        // the app ads-free after each connection.
        billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, this::onPurchasesUpdated);
    }

    /** The ads-free product as the store offers it, or null while the store has not. */
    public SkuDetails getAdsFreeVersionSku() {
        return adsFreeVersionSku;
    }

    /** Opens the store's purchase screen; false when the store offers no ads-free product. */
    public boolean purchaseAdsFreeVersion(Activity activity) {
        // Stays null until the details query has returned the product.
        if (adsFreeVersionSku == null) {
            return false;
        }
        BillingFlowParams params = BillingFlowParams.newBuilder().setSkuDetails(adsFreeVersionSku).build();
        // OK means only that the store screen opened. The outcome of the purchase arrives later
        // through onPurchasesUpdated.
        return billingClient.launchBillingFlow(activity, params).getResponseCode() == BillingClient.BillingResponseCode.OK;
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // Cancelled or failed flows and null lists change nothing.
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null) {
            return;
        }
        for (Purchase purchase : purchases) {
            // Requires both the PURCHASED state and this product's id.
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED
                    && purchase.getSkus().contains(ADS_FREE_SKU)) {
                if (!purchase.isAcknowledged()) {
                    // Acknowledges only when that has not happened yet. The callback is empty, and
                    // the flag below is set whatever the acknowledgement's outcome.
                    billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken()).build(), result -> { });
                }
                // Stores the flag in preferences, where canShowAds reads it.
                Utils.setAdsFreeDevice(sharedpref);
                // Only an XboxAPI context gets the in-memory update. Any other context relies on
                // the stored flag alone.
                if (context instanceof XboxAPI) {
                    ((XboxAPI) context).setAdsFree(true);
                }
            }
        }
    }
}
