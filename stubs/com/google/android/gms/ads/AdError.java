package com.google.android.gms.ads;

/**
 * Stand-in for the ad SDK, whose served release needs AndroidX resources that do not link here; no network.
 */
public class AdError {
}
