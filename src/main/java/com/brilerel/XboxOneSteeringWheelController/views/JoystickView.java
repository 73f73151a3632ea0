package com.brilerel.XboxOneSteeringWheelController.views;

import android.content.Context;
import android.view.View;

/**
 * A thumbstick view; the remote screen only declares fields of this type.
 */
public class JoystickView extends View {
    public JoystickView(Context context) {
        super(context);
    }
}
