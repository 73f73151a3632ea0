/*
 * Checks the ads-free purchase flow inside the Robolectric app that AppTest starts, where billing
 * returns no products. Without the store, the home offer is hidden and ads still initialize and
 * load. The premium dialog's positive button leads to the ads-free screen, whose buy button then
 * shows the unavailable notice. An owned purchase passed to onPurchasesUpdated marks the device
 * ads-free and stops ad loading. adLogged reads Robolectric's log under the tag Ads, so these
 * checks depend on the app logging its ad calls there.
 */
package com.brilerel.XboxOneSteeringWheelController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.brilerel.XboxOneSteeringWheelController.common.Utils;
import com.brilerel.XboxOneSteeringWheelController.service.IAPService;
import com.brilerel.XboxOneSteeringWheelController.ui.dialogs.PurchasePremiumFeaturesDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.Collections;

public class AdsFreeTest extends AppTest {

    /**
     * Matching is by prefix, so "load" also matches any longer message that begins with it.
     */
    private boolean adLogged(String what) {
        return ShadowLog.getLogsForTag("Ads").stream().anyMatch(log -> log.msg.startsWith(what));
    }

    @Test
    public void withoutPlayStoreHomeHidesTheOfferAndAdsStayOn() {
        start();
        // No product details arrive here, so the offer button is GONE and ads stay allowed.
        assertNull(activity.getIapService().getAdsFreeVersionSku());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_nav_to_ads_free_frag).getVisibility());
        assertTrue(Utils.canShowAds(prefs, activity.isAdsFree()));
        assertTrue(adLogged("initialize"));
        assertTrue(adLogged("load"));
    }

    @Test
    public void premiumDialogOpensTheAdsFreeScreenWhoseBuyButtonFindsNoStore() {
        start();
        new PurchasePremiumFeaturesDialog().show(activity.getSupportFragmentManager(), "premium");
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(R.id.navigation_ads_free, destination());
        click(R.id.btn_buy_ads_free);
        assertTrue(shows("The store is not available right now. Please try again later."));
        assertFalse(Utils.getAdsFreeDevice(prefs));
        assertFalse(activity.isAdsFree());
    }

    @Test
    public void anOwnedAdsFreePurchaseMakesTheAppAdsFree() throws Exception {
        start();
        BillingResult ok = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build();
        // The purchase the store would report as owned, built from JSON for the ads-free product
        // id and marked acknowledged.
        Purchase owned = new Purchase("{\"productId\":\"" + IAPService.ADS_FREE_SKU
                + "\",\"purchaseState\":0,\"purchaseToken\":\"token\",\"acknowledged\":true}", "signature");
        activity.getIapService().onPurchasesUpdated(ok, Collections.singletonList(owned));
        assertTrue(Utils.getAdsFreeDevice(prefs));
        assertTrue(activity.isAdsFree());

        // The store's answer that billing can't give here: the product on offer.
        Field sku = IAPService.class.getDeclaredField("adsFreeVersionSku");
        // setAccessible lets the reflective write reach the field whatever its access modifier, so
        // the home screen sees an offered product with a price.
        sku.setAccessible(true);
        sku.set(activity.getIapService(), new SkuDetails("{\"productId\":\"" + IAPService.ADS_FREE_SKU + "\",\"type\":\"inapp\",\"price\":\"1.99\"}"));
        // After clearing, the checks below see only ad calls made once the purchase has taken
        // effect.
        ShadowLog.clear();
        // Leaving for settings and coming back shows home again, so it reads the new ads-free
        // state.
        click(R.id.navigation_settings_button);
        click(R.id.navigation_home_button);
        assertTrue(shows("Congrats! You have an ads free version!"));
        assertFalse(adLogged("load"));
        assertFalse(adLogged("show"));
    }
}
