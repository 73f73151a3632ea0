/*
 * A DialogFragment whose onCreateDialog builds the offer dialog each time the fragment needs one.
 */
package com.brilerel.XboxOneSteeringWheelController.ui.dialogs;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.brilerel.XboxOneSteeringWheelController.R;
import com.brilerel.XboxOneSteeringWheelController.XboxAPI;

/**
 * Offers the ads-free version while the remote is in use.
 */
public class PurchasePremiumFeaturesDialog extends DialogFragment {
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // "Get it" casts the hosting activity to XboxAPI, so the fragment must be shown from that
        // activity or the click throws ClassCastException. "Close" passes a null listener, so it
        // just dismisses the dialog.
        return new AlertDialog.Builder(requireActivity())
                .setTitle("Tired of ads?")
                .setMessage("Get the ads free version and play without interruptions.")
                .setPositiveButton("Get it", (dialog, which) ->
                        ((XboxAPI) requireActivity()).getNavController().navigate(R.id.navigation_ads_free))
                .setNegativeButton("Close", null)
                .create();
    }
}
