/*
 * Drives the app through the AppTest helpers to check launch, menu navigation and the reaction to
 * losing WiFi. Each test starts the activity, acts by clicks, navigation or a broadcast, and then
 * checks the navigation destination, the text on screen and which menu label has the pressed
 * colour.
 */
package com.brilerel.XboxOneSteeringWheelController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;

public class StartAndMenuTest extends AppTest {
    /**
     * Each row holds a button to click, the destination it must open and the label expected to be
     * highlighted; the remote row expects the home label. Home comes last, after the remote row
     * has returned to home.
     */
    private static final int[][] MENU = {
            {R.id.navigation_remote_button, R.id.navigation_remote, R.id.navigation_home_text},
            {R.id.navigation_connect_button, R.id.navigation_connect, R.id.navigation_connect_text},
            {R.id.navigation_settings_button, R.id.navigation_settings, R.id.navigation_settings_text},
            {R.id.navigation_help_button, R.id.navigation_help, R.id.navigation_help_text},
            {R.id.navigation_home_button, R.id.navigation_home, R.id.navigation_home_text}};
    /**
     * All five labels, so that assertOnlyHighlighted can require exactly one to be in the pressed
     * colour.
     */
    private static final int[] TEXTS = {R.id.navigation_home_text, R.id.navigation_remote_text,
            R.id.navigation_connect_text, R.id.navigation_settings_text, R.id.navigation_help_text};

    @Test
    public void startShowsHomeHighlightedAndCountsTheUsage() {
        start();
        assertEquals(R.id.navigation_home, destination());
        assertTrue(shows("Wheel mode"));
        assertOnlyHighlighted(R.id.navigation_home_text);
        // One launch is expected to leave the stored usage counter at 1.
        assertEquals(1, prefs.getInt("NUM_OF_APP_USAGES", 0));
    }

    @Test
    public void eachMenuButtonOpensItsScreenAndAloneIsHighlighted() {
        start();
        for (int[] entry : MENU) {
            click(entry[0]);
            assertEquals(entry[1], destination());
            assertOnlyHighlighted(entry[2]);
            boolean remote = entry[1] == R.id.navigation_remote;
            // The left menu is expected to be hidden only on the remote screen.
            assertEquals(remote ? View.GONE : View.VISIBLE, activity.findViewById(R.id.left_nav_view).getVisibility());
            if (remote) {
                // The remote screen hides the left menu, so the test returns home through the nav
                // controller before the next row.
                activity.getNavController().navigate(R.id.navigation_home);
                idle();
            }
        }
    }

    @Test
    public void losingWifiWhileConnectedDisconnects() throws Exception {
        startConsole();
        start();
        activity.getXboxController().connect("127.0.0.1");
        // The connection completes asynchronously, so the test polls until it reports connected.
        waitUntil(() -> activity.getXboxController().isConnected());
        activity.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED));
        // Lets the broadcast reach the activity before the assertions.
        idle();
        assertFalse(activity.getXboxController().isConnected());
        assertTrue(shows("Lost WiFi connection, disconnecting"));
    }

    private void assertOnlyHighlighted(int textId) {
        int pressed = activity.getResources().getColor(R.color.menu_text_pressed);
        for (int id : TEXTS) {
            TextView text = activity.findViewById(id);
            // Fails if the target label lacks the pressed colour or if any other label has it.
            assertEquals(id == textId, text.getCurrentTextColor() == pressed);
        }
    }
}
