package com.brilerel.XboxOneSteeringWheelController;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brilerel.XboxOneSteeringWheelController.common.Utils;
import com.brilerel.XboxOneSteeringWheelController.model.ControllerButton;
import com.brilerel.XboxOneSteeringWheelController.service.ControllerProcessingService;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import console.ConsoleStandIn;

/**
 * Starts the app as it starts on a phone, with discovery pointed at this machine, and talks to
 * the console stand-in on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * The same preferences file the app reads, so values written here are what the app sees.
     */
    protected SharedPreferences prefs;
    /**
     * Kept so tests can drive later lifecycle steps, as RemoteTest does when it destroys the
     * activity.
     */
    protected ActivityController<MainActivity> app;
    /**
     * Null until start runs, which stopConsole checks before disconnecting.
     */
    protected MainActivity activity;
    protected ConsoleStandIn console;

    @Before
    public void pointDiscoveryHere() {
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("xboxAppSettings", Context.MODE_PRIVATE);
        // apply() updates the in-memory preferences at once, so an activity built later in the
        // test already sees the address.
        prefs.edit().putString("DISCOVERY_ADDRESS", "127.0.0.1").apply();
    }

    @After
    public void stopConsole() {
        // Both guards cover tests that never started the activity or the console.
        if (activity != null) {
            activity.getXboxController().disconnect();
        }
        if (console != null) {
            console.close();
        }
    }

    protected MainActivity start() {
        // setup() takes the activity through create, start, post-create, resume and visible;
        // calling start again builds a new activity and replaces both fields.
        app = Robolectric.buildActivity(MainActivity.class).setup();
        activity = app.get();
        // Runs the work the app posted during startup, so tests see the settled screen.
        idle();
        return activity;
    }

    protected void startConsole() throws IOException {
        console = new ConsoleStandIn("Test console", "127.0.0.1");
        console.start();
    }

    /** A saved console, saving on and Wi-Fi up: the remote screen connects on open. */
    protected void saveConsoleWithWifiUp() {
        Utils.updateIpAddressOnSharedPref(prefs, "127.0.0.1", "Test console");
        // Wi-Fi is reported through the shadow ConnectivityManager as an active, connected network
        // of type TYPE_WIFI.
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    protected static void idle() {
        // Robolectric runs tasks posted to the main looper only when it is idled, so each helper
        // that triggers UI work calls this.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    protected int destination() {
        // Compared with R.id navigation ids to tell which screen is showing.
        return activity.getNavController().getCurrentDestination().getId();
    }

    protected Fragment screen() {
        // The fragment currently shown by the nav host, found as the primary navigation fragment
        // of the host's child manager.
        return activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }

    protected void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Polls every 10 ms for up to 8 seconds and idles the looper between polls, so
        // runOnUiThread work can land; past the deadline the test fails.
        long deadline = System.currentTimeMillis() + 8000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("condition not met in time");
            }
            Thread.sleep(10);
            idle();
        }
    }

    /** The first frame the console decodes from now on that starts with prefix. */
    protected String awaitFrame(String prefix) throws InterruptedException {
        while (true) {
            // Frames that do not match are taken off the queue and dropped, and a 5-second gap
            // with no frame fails the test; for example, awaitFrame("buttons=[] ") skips a pending
            // "buttons=[A] ..." frame.
            String frame = console.frames().poll(5, TimeUnit.SECONDS);
            assertNotNull("no frame starting with " + prefix, frame);
            if (frame.startsWith(prefix)) {
                return frame;
            }
        }
    }

    /** Touches the remote's area for keyCode, where the screen places it. */
    protected void touch(String keyCode, int action) {
        View image = activity.findViewById(R.id.controllerImage);
        // Computes the button areas the way the remote screen does, for layout rc_01 at the
        // image's current size, so the touch lands at the centre of the named area.
        for (ControllerButton button : new ControllerProcessingService().processButtons(activity, "rc_01", image.getWidth(), image.getHeight())) {
            if (button.getKeyCode().equals(keyCode)) {
                Rect rect = button.getRect();
                touchAt(action, rect.centerX(), rect.centerY());
                return;
            }
        }
        // Reached only when no area carries that key code.
        fail("no area " + keyCode);
    }

    protected void touchAt(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same, and x and y are in the overlay's own coordinates.
        activity.findViewById(R.id.controller_button_overlay_shrink).dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        idle();
    }

    protected boolean shows(String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }

    private static boolean shows(View view, String text) {
        // A TextView with exactly this text counts only if isShown, so it and all its ancestors
        // must be visible; a hidden match returns false and the search goes on among its siblings.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view.isShown();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
