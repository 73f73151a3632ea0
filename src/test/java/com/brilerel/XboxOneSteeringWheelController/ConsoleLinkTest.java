/*
 * Tests the link to a console on 127.0.0.1. Searching from the connect screen lists it, and
 * tapping the row connects and saves its address and name. Tapping after the console has closed
 * reports failure and saves nothing. An XboxController used directly sends each button change as
 * one frame. search is the shared setup that waits for exactly one listed console.
 */
package com.brilerel.XboxOneSteeringWheelController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brilerel.XboxOneSteeringWheelController.remote.XboxController;
import com.brilerel.XboxOneSteeringWheelController.remote.nano.enums.NanoGamepadButton;

import org.junit.Test;

public class ConsoleLinkTest extends AppTest {

    @Test
    public void connectListsTheConsoleAndTappingItConnectsAndSavesIt() throws Exception {
        startConsole();
        ListView list = search();
        // getView builds the row as the adapter would show it, so its text can be checked without
        // the list laying it out.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Test console", ((TextView) row.findViewById(R.id.friendlyName)).getText().toString());
        assertEquals("127.0.0.1", ((TextView) row.findViewById(R.id.ipAddress)).getText().toString());

        list.performItemClick(row, 0, 0);
        waitUntil(() -> shows("Connected to Test console"));
        assertTrue(activity.getXboxController().isConnected());
        assertEquals("127.0.0.1", prefs.getString("xboxIpAddress", ""));
        assertEquals("Test console", prefs.getString("xboxDevicename", ""));
    }

    @Test
    public void connectingWhereNothingAnswersReportsFailureAndStaysDisconnected() throws Exception {
        startConsole();
        ListView list = search();
        console.close();
        // A null row view is enough, because the listener takes the device from the adapter by
        // position.
        list.performItemClick(null, 0, 0);
        waitUntil(() -> shows("Test console did not answer. Please try again"));
        assertFalse(activity.getXboxController().isConnected());
        // The "" default shows nothing was saved, since saving happens only after a positive
        // connection check.
        assertEquals("", prefs.getString("xboxIpAddress", ""));
    }

    @Test
    public void pressAndReleaseReachTheConsoleAsFramesAndATriggerIsSentFull() throws Exception {
        startConsole();
        XboxController controller = new XboxController();
        controller.connect("127.0.0.1");
        waitUntil(controller::isConnected);
        controller.sendCommand(NanoGamepadButton.A, true);
        controller.sendCommand(NanoGamepadButton.A, false);
        controller.sendCommand(NanoGamepadButton.RIGHT_TRIGGER, true);
        // take blocks for the next decoded frame, so the three asserts match the three commands in
        // order; the trigger press puts RIGHT_TRIGGER in the button set and sets its axis to
        // 32767.
        assertEquals("buttons=[A] LEFT_TRIGGER=0 RIGHT_TRIGGER=0 LEFT_X=0 LEFT_Y=0 RIGHT_X=0 RIGHT_Y=0", console.frames().take());
        assertEquals("buttons=[] LEFT_TRIGGER=0 RIGHT_TRIGGER=0 LEFT_X=0 LEFT_Y=0 RIGHT_X=0 RIGHT_Y=0", console.frames().take());
        assertEquals("buttons=[RIGHT_TRIGGER] LEFT_TRIGGER=0 RIGHT_TRIGGER=32767 LEFT_X=0 LEFT_Y=0 RIGHT_X=0 RIGHT_Y=0", console.frames().take());
        controller.disconnect();
    }

    private ListView search() throws InterruptedException {
        start();
        click(R.id.navigation_connect_button);
        click(R.id.btn_search_consoles);
        ListView list = activity.findViewById(R.id.consoles_list);
        waitUntil(() -> shows("Tap a console to connect"));
        assertEquals(1, list.getAdapter().getCount());
        return list;
    }
}
