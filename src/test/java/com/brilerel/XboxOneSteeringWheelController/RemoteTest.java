/*
 * Drives the remote screen against a console on 127.0.0.1. Opening the remote connects to the
 * saved console, touches on button areas and drags on the overlay become gamepad frames, and phone
 * roll becomes left-stick values and a turned indicator. The ARROWS and HOME areas switch the mode
 * and go home, and destroying the activity shuts down the fragment's scheduler. Orientation turns
 * a rotation-vector reading into pitch and roll. openRemote prepares the saved console, the
 * console and the activity on first use, then always navigates from Home.
 */
package com.brilerel.XboxOneSteeringWheelController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;

import com.brilerel.XboxOneSteeringWheelController.service.Orientation;
import com.brilerel.XboxOneSteeringWheelController.ui.fragments.remote.RemoteFragment;

import org.junit.Test;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.lang.reflect.Field;
import java.util.concurrent.ExecutorService;

public class RemoteTest extends AppTest {

    /** From Home, as the user opens it; the saved console is connected on open. */
    private void openRemote(int modeButton) throws Exception {
        // Setup runs only when no activity exists, so a test that started the app itself to change
        // settings first keeps that activity.
        if (activity == null) {
            saveConsoleWithWifiUp();
            startConsole();
            start();
        }
        click(R.id.navigation_home_button);
        click(modeButton);
        assertEquals(R.id.navigation_remote, destination());
        waitUntil(() -> activity.getXboxController().isConnected());
        // The activity must report that it tried to auto-connect, so the link came from opening
        // the screen.
        assertTrue(activity.isTriedAutoConnect());
    }

    @Test
    public void openingConnectsToTheSavedConsoleAndTouchingAPressesAndReleasesA() throws Exception {
        openRemote(R.id.navControllerArrowsMode);
        touch("A", MotionEvent.ACTION_DOWN);
        touch("A", MotionEvent.ACTION_UP);
        awaitFrame("buttons=[A] ");
        // awaitFrame drops unrelated frames, so each pair only needs the press frame to come
        // before the release frame.
        awaitFrame("buttons=[] ");
        // A finger that slides off A before lifting still releases it.
        touch("A", MotionEvent.ACTION_DOWN);
        // The finger moves to (1, 1), outside A's area, before lifting; the release frame must
        // still follow.
        touchAt(MotionEvent.ACTION_MOVE, 1, 1);
        touchAt(MotionEvent.ACTION_UP, 1, 1);
        awaitFrame("buttons=[A] ");
        awaitFrame("buttons=[] ");
    }

    @Test
    public void homeGoesHomeAndArrowsTogglesWheelMode() throws Exception {
        openRemote(R.id.navControllerArrowsMode);
        touch("ARROWS", MotionEvent.ACTION_DOWN);
        assertTrue(activity.isWheelMode());
        touch("ARROWS", MotionEvent.ACTION_DOWN);
        assertFalse(activity.isWheelMode());
        touch("HOME", MotionEvent.ACTION_DOWN);
        assertEquals(R.id.navigation_home, destination());
    }

    @Test
    public void closingTheAppStopsTheRemotesPremiumTimer() throws Exception {
        openRemote(R.id.navControllerArrowsMode);
        Field scheduler = RemoteFragment.class.getDeclaredField("scheduler");
        scheduler.setAccessible(true);
        // The scheduler is read by reflection from the fragment now shown, and it must be shut
        // down once the activity is destroyed.
        ExecutorService timer = (ExecutorService) scheduler.get(screen());
        app.pause().stop().destroy();
        assertTrue(timer.isShutdown());
    }

    @Test
    public void rollSteersTheLeftStickInStepsAndTurnsTheWheel() throws Exception {
        openRemote(R.id.navControllerWheelMode);
        RemoteFragment remote = (RemoteFragment) screen();
        // A roll of 30 gives LEFT_X -26213, which is 0.8 × 32767 = 26213.6 truncated and
        // sign-flipped; -45 gives the full 32767 the other way, and 3 gives 0.
        remote.onOrientationChanged(0, 30);
        awaitFrame("buttons=[] LEFT_TRIGGER=0 RIGHT_TRIGGER=0 LEFT_X=-26213 ");
        // The indicator's rotation is minus the roll: -30 for 30.
        assertEquals(-30f, activity.findViewById(R.id.attitude_indicator).getRotation(), 0.01f);
        // A drag for the d-pad keeps the steering.
        View overlay = activity.findViewById(R.id.controller_button_overlay_shrink);
        // A 40-pixel upward drag from the overlay's centre becomes DPAD_UP, and that frame still
        // carries the LEFT_X from the last roll.
        touchAt(MotionEvent.ACTION_DOWN, overlay.getWidth() / 2f, overlay.getHeight() / 2f);
        touchAt(MotionEvent.ACTION_MOVE, overlay.getWidth() / 2f, overlay.getHeight() / 2f - 40);
        assertTrue(awaitFrame("buttons=[DPAD_UP] ").contains(" LEFT_X=-26213 "));
        touchAt(MotionEvent.ACTION_UP, overlay.getWidth() / 2f, overlay.getHeight() / 2f - 40);
        remote.onOrientationChanged(0, -45);
        awaitFrame("buttons=[] LEFT_TRIGGER=0 RIGHT_TRIGGER=0 LEFT_X=32767 ");
        remote.onOrientationChanged(0, 3);
        // take rather than awaitFrame, so the very next frame after the 3-degree roll must already
        // have LEFT_X 0.
        assertTrue(console.frames().take().contains(" LEFT_X=0 "));
    }

    @Test
    public void dragUpThenDownHoldsTheSettingsButtonsReleasingTheFirst() throws Exception {
        saveConsoleWithWifiUp();
        startConsole();
        start();
        // Index 3 on the drag-down spinner must be stored as DRAG_DOWN_BUTTON_ID_KEY 3; in wheel
        // mode a downward drag then holds DPAD_RIGHT.
        click(R.id.navigation_settings_button);
        ((Spinner) activity.findViewById(R.id.spinner_drag_down)).setSelection(3);
        idle();
        assertEquals(3, prefs.getInt("DRAG_DOWN_BUTTON_ID_KEY", 0));

        openRemote(R.id.navControllerWheelMode);
        View overlay = activity.findViewById(R.id.controller_button_overlay_shrink);
        float x = overlay.getWidth() / 2f;
        float y = overlay.getHeight() / 2f;
        touchAt(MotionEvent.ACTION_DOWN, x, y);
        touchAt(MotionEvent.ACTION_MOVE, x, y - 40);
        awaitFrame("buttons=[DPAD_UP] ");
        // Moving from 40 above the start to 40 below it first releases DPAD_UP and then presses
        // DPAD_RIGHT, giving the two frames awaited next.
        touchAt(MotionEvent.ACTION_MOVE, x, y + 40);
        awaitFrame("buttons=[] ");
        awaitFrame("buttons=[DPAD_RIGHT] ");
        touchAt(MotionEvent.ACTION_UP, x, y + 40);
        awaitFrame("buttons=[] ");
    }

    @Test
    public void orientationReportsTheRollOfAPhoneTurnedLeftInLandscape() {
        start();
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        Sensor rotation = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR);
        // The rotation-vector sensor is registered with the shadow SensorManager before
        // Orientation starts listening.
        shadowOf(sensors).addSensor(rotation);
        float[] attitude = new float[2];
        new Orientation(activity).startListening((pitch, roll) -> {
            attitude[0] = pitch;
            attitude[1] = roll;
        });
        // Upright in landscape, screen towards the user, turned 30 degrees to the left.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(rotation)
                .setValues(new float[]{0.35355339f, -0.61237244f, 0.61237244f, 0.35355339f}).build());
        // The event values are the x, y, z and scalar parts of a rotation vector, and the listener
        // must report pitch 0 and roll 30 within 0.1.
        assertEquals(0f, attitude[0], 0.1f);
        assertEquals(30f, attitude[1], 0.1f);
    }
}
