/*
 * Builds the ads-free offer screen from the host activity's IAPService: it shows the offered
 * product's price, or a store-unavailable notice when no product details are held, and asks the
 * same service to start the purchase when the buy button is tapped.
 */
package com.brilerel.XboxOneSteeringWheelController.ui.fragments.adsfree;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.android.billingclient.api.SkuDetails;
import com.brilerel.XboxOneSteeringWheelController.R;
import com.brilerel.XboxOneSteeringWheelController.XboxAPI;
import com.brilerel.XboxOneSteeringWheelController.service.IAPService;

/**
 * Offers the ads-free version and starts its purchase.
 */
public class AdsFreeFragment extends Fragment {
    private static final String UNAVAILABLE = "The store is not available right now. Please try again later.";

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_ads_free, container, false);
        IAPService iapService = ((XboxAPI) getActivity()).getIapService();
        TextView status = root.findViewById(R.id.ads_free_status);
        // Read once when the view is built, so a product that arrives later shows only after the
        // screen is created again; null gives UNAVAILABLE instead of a price.
        SkuDetails sku = iapService.getAdsFreeVersionSku();
        status.setText(sku != null ? "Price: " + sku.getPrice() : UNAVAILABLE);
        root.findViewById(R.id.btn_buy_ads_free).setOnClickListener(v -> {
            // A false result means the purchase could not start and the notice replaces the price;
            // on true the status text is left as it was.
            if (!iapService.purchaseAdsFreeVersion(getActivity())) {
                status.setText(UNAVAILABLE);
            }
        });
        return root;
    }
}
