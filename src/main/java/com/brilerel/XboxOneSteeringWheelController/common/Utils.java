/*
 * Reads and writes app settings and usage counters in a SharedPreferences object that the caller
 * passes in, and each getter supplies its own default when its key is absent. It also checks for a
 * Wi-Fi connection, gives vibration feedback, and looks up drawables by name.
 */
package com.brilerel.XboxOneSteeringWheelController.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Vibrator;

/**
 * Static helpers over the "xboxAppSettings" preferences, read under the keys the screens write.
 */
public class Utils {
    /**
     * The limited broadcast address, which local routers do not forward. getDiscoveryAddress falls
     * back to it when no address is stored.
     */
    public static final String DEFAULT_DISCOVERY_ADDRESS = "255.255.255.255";
    /**
     * The length of a feedback vibration in milliseconds, passed straight to Vibrator.vibrate.
     */
    private static final int VIBRATE_MS = 40;

    /**
     * Reads the count, using 0 when the key is absent, and stores it plus one, so the first call
     * stores 1. apply() updates the in-memory values at once and writes to disk in the background.
     */
    public static void updateNumOfAppUsages(SharedPreferences sharedpref) {
        sharedpref.edit().putInt("NUM_OF_APP_USAGES", sharedpref.getInt("NUM_OF_APP_USAGES", 0) + 1).apply();
    }

    /**
     * Returns 0 until the first increment has been stored.
     */
    public static int getNumOfControllerConnections(SharedPreferences sharedpref) {
        return sharedpref.getInt("NUM_OF_CONTROLLER_CONNECTIONS", 0);
    }

    /**
     * Uses the same read-plus-one pattern through the getter, so the first call stores 1.
     */
    public static void updateNumOfControllerConnections(SharedPreferences sharedpref) {
        sharedpref.edit().putInt("NUM_OF_CONTROLLER_CONNECTIONS", getNumOfControllerConnections(sharedpref) + 1).apply();
    }

    public static boolean getAdsFreeDevice(SharedPreferences sharedpref) {
        return sharedpref.getBoolean("ADS_FREE_DEVICE", false);
    }

    /**
     * Only ever writes true, and nothing in this class clears the flag again.
     */
    public static void setAdsFreeDevice(SharedPreferences sharedpref) {
        sharedpref.edit().putBoolean("ADS_FREE_DEVICE", true).apply();
    }

    /**
     * The stored flag is read too: the caller's flag may not be assigned yet.
     */
    public static boolean canShowAds(SharedPreferences sharedpref, boolean adsFree) {
        // For example, a caller flag of false and a stored flag of false give true. If either flag
        // is true, the result is false.
        return !adsFree && !getAdsFreeDevice(sharedpref);
    }

    /**
     * Vibration is on by default, so it stays on until false has been stored under this key.
     */
    public static boolean isEnableVibrate(SharedPreferences sharedpref) {
        return sharedpref.getBoolean("ENABLE_VIBRATE", true);
    }

    public static boolean isEnableSaveLastConnectedIP(SharedPreferences sharedpref) {
        return sharedpref.getBoolean("ENABLE_SAVE_LAST_CONNECTED_DEVICE", true);
    }

    /**
     * Defaults to 5. On the 0-to-10 scale that vibrateController takes, 5 means a 50 ms vibration.
     */
    public static int getControllerVibrateStrength(SharedPreferences sharedpref) {
        return sharedpref.getInt("CONTROLLER_VIBRATE_STRENGTH_KEY", 5);
    }

    /** Position in R.array.dpads_array; up is first. */
    public static int getDragUpGestureId(SharedPreferences sharedpref) {
        return sharedpref.getInt("DRAG_UP_BUTTON_ID_KEY", 0);
    }

    /** Position in R.array.dpads_array; down is second. */
    public static int getDragDownGestureId(SharedPreferences sharedpref) {
        // The two defaults differ, so drag up and drag down map to different entries before any
        // setting is saved.
        return sharedpref.getInt("DRAG_DOWN_BUTTON_ID_KEY", 1);
    }

    public static String getLastConnectedIP(SharedPreferences sharedpref) {
        // Returns an empty string, not null, when no address has been saved.
        return sharedpref.getString("xboxIpAddress", "");
    }

    public static void updateIpAddressOnSharedPref(SharedPreferences sharedpref, String ip, String friendlyName) {
        // Both values go through one editor, so the address and the name are applied together.
        sharedpref.edit().putString("xboxIpAddress", ip).putString("xboxDevicename", friendlyName).apply();
    }

    /** Where the Connect screen sends its discovery request; the broadcast address by default. */
    public static String getDiscoveryAddress(SharedPreferences sharedpref) {
        return sharedpref.getString("DISCOVERY_ADDRESS", DEFAULT_DISCOVERY_ADDRESS);
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // Only a connected Wi-Fi network gives true. No active network, a network that is not
        // connected, or any other transport gives false.
        return networkInfo != null && networkInfo.isConnected() && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** Short feedback vibration, only when the app's vibration setting is on. */
    public static void vibrate(Vibrator vibrator, SharedPreferences sharedpref) {
        if (isEnableVibrate(sharedpref)) {
            vibrator.vibrate(VIBRATE_MS);
        }
    }

    /** Vibrates longer the higher the strength (0 to 10); 0 is off. */
    public static void vibrateController(Vibrator vibrator, int strength) {
        if (strength > 0) {
            // The duration is the strength times 10 ms, so 3 gives 30 ms and 10 gives 100 ms. The
            // long literal makes the product a long, and the check above skips 0 and negative
            // values.
            vibrator.vibrate(strength * 10L);
        }
    }

    public static int getRemoteDrawable(Context context, String name) {
        // Resolves the drawable by resource name at run time. getIdentifier returns 0 when no
        // drawable has that name.
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
