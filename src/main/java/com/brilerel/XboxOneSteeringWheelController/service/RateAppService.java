/*
 * Keeps its own preference file with a start counter, the time of the first start, and a
 * never-again flag. onCreate counts starts. showRateDialogIfNeeded compares the counts with the
 * static Config that init replaces, and showRateDialog builds a dialog whose buttons update the
 * same file.
 */
package com.brilerel.XboxOneSteeringWheelController.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import java.util.concurrent.TimeUnit;

/**
 * Asks the user to rate the app once it has been used long enough, until the user says "No thanks".
 */
public class RateAppService {
    /**
     * A separate private preference file, so these keys stay apart from the app settings.
     */
    private static final String PREFS = "RateAppService";
    private static final String FIRST_START = "FIRST_START";
    private static final String STARTS = "STARTS";
    private static final String NEVER_AGAIN = "NEVER_AGAIN";
    /**
     * By default the prompt appears from the third start, with no days to wait. init replaces this
     * for every later check.
     */
    private static Config config = new Config(0, 3);

    /** How many days since the first start and how many app starts before the prompt is due. */
    public static class Config {
        private final int daysUntilPrompt;
        private final int startsUntilPrompt;

        public Config(int daysUntilPrompt, int startsUntilPrompt) {
            this.daysUntilPrompt = daysUntilPrompt;
            this.startsUntilPrompt = startsUntilPrompt;
        }
    }

    public static void init(Config newConfig) {
        config = newConfig;
    }

    /** Records the first start and counts this one. */
    public static void onCreate(Context context) {
        SharedPreferences prefs = prefs(context);
        // The first call stores 1.
        SharedPreferences.Editor editor = prefs.edit().putInt(STARTS, prefs.getInt(STARTS, 0) + 1);
        // The first-start time is written once and never reset, so "Later" delays the prompt only
        // by start count.
        if (!prefs.contains(FIRST_START)) {
            editor.putLong(FIRST_START, System.currentTimeMillis());
        }
        editor.apply();
    }

    public static void showRateDialogIfNeeded(Activity activity) {
        SharedPreferences prefs = prefs(activity);
        // When no first start is stored, the current time is used, which gives 0 days. toDays
        // truncates, so a first start 3.5 days ago counts as 3 days.
        long days = TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis() - prefs.getLong(FIRST_START, System.currentTimeMillis()));
        // With the default config, the third start on the same day qualifies, since 3 >= 3 and 0
        // >= 0.
        if (prefs.getInt(STARTS, 0) >= config.startsUntilPrompt && days >= config.daysUntilPrompt) {
            showRateDialog(activity, true);
        }
    }

    /** Shows the prompt at once, unless the user declined it for good. */
    public static void showRateDialog(final Activity activity, boolean cancelable) {
        final SharedPreferences prefs = prefs(activity);
        // "Rate now" and "No thanks" both set this flag, so either one ends the prompts for good.
        if (prefs.getBoolean(NEVER_AGAIN, false)) {
            return;
        }
        // "Later" resets the start count to 0, so with the default config the prompt returns after
        // three more starts. Dismissing a cancelable dialog writes nothing, so it reappears at the
        // next check.
        new AlertDialog.Builder(activity)
                .setTitle("Rate this app")
                .setMessage("Enjoying the controller? Please take a moment to rate it.")
                .setCancelable(cancelable)
                .setPositiveButton("Rate now", (dialog, which) -> {
                    // The flag is written before the store page is opened.
                    prefs.edit().putBoolean(NEVER_AGAIN, true).apply();
                    activity.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + activity.getPackageName())));
                })
                .setNeutralButton("Later", (dialog, which) -> prefs.edit().putInt(STARTS, 0).apply())
                .setNegativeButton("No thanks", (dialog, which) -> prefs.edit().putBoolean(NEVER_AGAIN, true).apply())
                .show();
    }

    /**
     * Every call fetches the same named file.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
