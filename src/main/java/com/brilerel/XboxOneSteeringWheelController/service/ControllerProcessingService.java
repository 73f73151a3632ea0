/*
 * Parses a JSON layout resource into ControllerButton objects with pixel rectangles, and scales
 * the wheel size linearly. The layout's screen-size entry gives the reference width and height.
 * Rectangles are scaled separately by width over reference width and height over reference height,
 * so a picture shown at a different aspect ratio stretches unevenly. Any read or parse failure
 * reaches the caller as an IllegalStateException.
 */
package com.brilerel.XboxOneSteeringWheelController.service;

import android.content.Context;
import android.graphics.Rect;

import com.brilerel.XboxOneSteeringWheelController.model.ControllerButton;
import com.brilerel.XboxOneSteeringWheelController.views.ControllerLayoutView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Reads a controller layout (res/raw/NAME.json) and scales its touch areas and the wheel from the
 * reference picture to the size the picture is shown at.
 */
public class ControllerProcessingService {
    /** The wheel's size on the reference picture. */
    public static final int WHEEL_SIZE_ON_REFERENCE = 360;

    public ArrayList<ControllerButton> processButtons(Context context, String rawName, int width, int height) {
        ArrayList<ControllerButton> buttons = new ArrayList<>();
        // An unknown name gives id 0. openRawResource then throws Resources.NotFoundException,
        // which is unchecked and is not caught by the catch below.
        int rawId = context.getResources().getIdentifier(rawName, ControllerLayoutView.RAW, context.getPackageName());
        try (InputStream in = context.getResources().openRawResource(rawId)) {
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            // Copies the stream in 4096-byte chunks until read returns -1 at the end. The whole
            // file is held in memory before parsing.
            for (int read; (read = in.read(chunk)) > 0; ) {
                text.write(chunk, 0, read);
            }
            JSONObject layout = new JSONObject(text.toString("UTF-8"));
            JSONObject screen = layout.getJSONObject(ControllerLayoutView.JSON_SCREEN_SIZE_TITLE);
            // The float cast avoids integer division, which would give 0 for any picture smaller
            // than the reference. For example, 1080 shown over a reference of 540 gives a scaleX
            // of 2.0.
            float scaleX = (float) width / screen.getInt(ControllerLayoutView.FIELD_NAME_WIDTH_DP);
            float scaleY = (float) height / screen.getInt(ControllerLayoutView.FIELD_NAME_HEIGHT_DP);
            JSONArray rButtons = layout.getJSONArray(ControllerLayoutView.JSON_BUTTONS_TITLE);
            for (int i = 0; i < rButtons.length(); i++) {
                JSONObject button = rButtons.getJSONObject(i);
                // Each edge is scaled and then rounded to the nearest pixel. With a scaleX of 1.5,
                // a start x of 100 becomes 150 and an end x of 201 becomes 302 (301.5 rounds up).
                Rect rect = new Rect(
                        Math.round(button.getInt(ControllerLayoutView.FIELD_NAME_RECT_START_X) * scaleX),
                        Math.round(button.getInt(ControllerLayoutView.FIELD_NAME_RECT_START_Y) * scaleY),
                        Math.round(button.getInt(ControllerLayoutView.FIELD_NAME_RECT_END_X) * scaleX),
                        Math.round(button.getInt(ControllerLayoutView.FIELD_NAME_RECT_END_Y) * scaleY));
                buttons.add(new ControllerButton(button.getString(ControllerLayoutView.FIELD_NAME_NAME),
                        button.getString(ControllerLayoutView.FIELD_NAME_KEY_CODE), rect));
            }
        } catch (IOException | JSONException e) {
            // Wraps the checked exceptions in one unchecked exception that names the layout.
            throw new IllegalStateException("Unreadable controller layout " + rawName, e);
        }
        return buttons;
    }

    /** The wheel's size for a picture shown at size, where the reference picture measures reference. */
    public int processWheelSize(int size, int reference) {
        // Multiplies before dividing, so integer division only drops the final remainder. For
        // example, size 1080 with reference 720 gives 360 * 1080 / 720 = 540. A reference of 0
        // throws ArithmeticException.
        return WHEEL_SIZE_ON_REFERENCE * size / reference;
    }
}
