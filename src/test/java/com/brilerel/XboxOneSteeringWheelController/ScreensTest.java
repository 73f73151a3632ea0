/*
 * Checks screens that need no console. It covers the Home mode buttons, the routes to the contact
 * screen and its mail intent, and the help tabs. It also covers the vibration and console-saving
 * settings and what they change on the remote, the rate-app prompt, and how CustomTextureView
 * passes surface events on. Each test begins with AppTest.start, and the rating test calls start
 * again to see what a new launch does with the saved count.
 */
package com.brilerel.XboxOneSteeringWheelController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;

import com.brilerel.XboxOneSteeringWheelController.service.RateAppService;
import com.brilerel.XboxOneSteeringWheelController.service.stream.SurfaceTextureEvent;
import com.brilerel.XboxOneSteeringWheelController.views.CustomTextureView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVibrator;

import java.util.ArrayList;
import java.util.List;

public class ScreensTest extends AppTest {

    @Test
    public void homeModeButtonsOpenRemoteInThatMode() {
        start();
        click(R.id.navControllerWheelMode);
        assertEquals(R.id.navigation_remote, destination());
        // The mode follows the Home button that opened the remote; it is not kept from the
        // previous visit.
        assertTrue(activity.isWheelMode());
        click(R.id.navigation_home_button);
        click(R.id.navControllerArrowsMode);
        assertEquals(R.id.navigation_remote, destination());
        assertFalse(activity.isWheelMode());
    }

    @Test
    public void contactLinksOpenContactWhoseButtonStartsTheMailApp() {
        start();
        click(R.id.contact_button_text);
        assertEquals(R.id.navigation_contact, destination());
        click(R.id.navigation_help_button);
        click(R.id.contact_button_text_from_help);
        assertEquals(R.id.navigation_contact, destination());
        click(R.id.btn_send_email);
        // Robolectric records activities started from the activity, so the mail intent can be
        // checked without any app handling it.
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:developer@example.com", mail.getDataString());
        assertEquals(activity.getString(R.string.app_name), mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void helpTabsSwapTheirPanels() {
        start();
        click(R.id.navigation_help_button);
        View howTo = activity.findViewById(R.id.how_to_instructions_layout);
        View connection = activity.findViewById(R.id.connection_instructions_layout);
        // The connection panel starts hidden; each tab button shows its own panel and hides the
        // other.
        assertEquals(View.GONE, connection.getVisibility());
        click(R.id.controller_doesnt_connect_button);
        assertEquals(View.VISIBLE, connection.getVisibility());
        assertEquals(View.GONE, howTo.getVisibility());
        click(R.id.how_to_use_controller_button);
        assertEquals(View.VISIBLE, howTo.getVisibility());
        assertEquals(View.GONE, connection.getVisibility());
    }

    @Test
    public void vibrationStrengthZeroAndAppVibrationOffSilenceTheApp() {
        start();
        click(R.id.navigation_settings_button);
        SeekBar strength = activity.findViewById(R.id.controller_vibrate_strength_seekbar);
        // setProgress alone is not checked as saved; the test calls onStopTrackingTouch itself
        // before checking the stored 0 below.
        strength.setProgress(0);
        shadowOf(strength).getOnSeekBarChangeListener().onStopTrackingTouch(strength);
        click(R.id.allow_vibrate_switch);
        assertEquals(0, prefs.getInt("CONTROLLER_VIBRATE_STRENGTH_KEY", -1));
        assertFalse(prefs.getBoolean("ENABLE_VIBRATE", true));

        // Clears recorded vibration so only the touch below is measured, and with both settings
        // off it must total 0 ms.
        ShadowVibrator.reset();
        click(R.id.navigation_home_button);
        click(R.id.navControllerArrowsMode);
        touch("A", MotionEvent.ACTION_DOWN);
        assertEquals(0, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    @Test
    public void saveLastConsoleOffMeansNoAutoConnect() {
        saveConsoleWithWifiUp();
        start();
        click(R.id.navigation_settings_button);
        click(R.id.save_xbox_ip_switch);
        assertFalse(prefs.getBoolean("ENABLE_SAVE_LAST_CONNECTED_DEVICE", true));
        click(R.id.navigation_remote_button);
        // With saving off there is no auto-connect, even though a console is saved and Wi-Fi is
        // up.
        assertFalse(activity.isTriedAutoConnect());
        assertTrue(shows("Controller is not connected!"));
    }

    @Test
    public void ratingPromptIsDueAfterThreeStartsAndNotAfterNoThanks() {
        start();
        assertNull(ShadowDialog.getLatestDialog());
        // These direct calls add starts without building activities, so the next start is the
        // first to find the prompt due.
        RateAppService.onCreate(activity);
        RateAppService.onCreate(activity);
        start();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertNotNull(prompt);
        ((AlertDialog) prompt).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // After No thanks, one more counted start and a new launch leave this same dialog as the
        // latest, so no second prompt appeared.
        RateAppService.onCreate(activity);
        start();
        assertSame(prompt, ShadowDialog.getLatestDialog());
    }

    @Test
    public void textureViewHandsEachSurfaceEventToTheConsumerWithItsSize() {
        CustomTextureView view = new CustomTextureView(start());
        List<SurfaceTextureEvent> events = new ArrayList<>();
        view.setGamestreamConsumer(events::add);
        TextureView.SurfaceTextureListener listener = view.getSurfaceTextureListener();
        // Null textures are enough, since only the event type and size reach the consumer, in call
        // order at indexes 0 to 2.
        listener.onSurfaceTextureAvailable(null, 1280, 720);
        listener.onSurfaceTextureSizeChanged(null, 640, 360);
        listener.onSurfaceTextureDestroyed(null);
        assertEquals(SurfaceTextureEvent.SurfaceTextureEventType.TextureAvailable, events.get(0).getType());
        assertEquals(1280, events.get(0).getWidth());
        assertEquals(720, events.get(0).getHeight());
        assertEquals(SurfaceTextureEvent.SurfaceTextureEventType.TextureSizeChanged, events.get(1).getType());
        assertEquals(640, events.get(1).getWidth());
        assertEquals(SurfaceTextureEvent.SurfaceTextureEventType.TextureDestroyed, events.get(2).getType());
    }
}
