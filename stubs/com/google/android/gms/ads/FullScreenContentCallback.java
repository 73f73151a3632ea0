package com.google.android.gms.ads;

/**
 * Stand-in for the ad SDK, whose served release needs AndroidX resources that do not link here; no network.
 */
public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
