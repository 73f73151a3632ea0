package com.brilerel.XboxOneSteeringWheelController.model;

import android.graphics.Rect;

/**
 * One touch area of the controller picture: its label, the button it stands for and where it is.
 */
public class ControllerButton {
    private final String name;
    private final String keyCode;
    private final Rect rect;

    public ControllerButton(String name, String keyCode, Rect rect) {
        this.name = name;
        this.keyCode = keyCode;
        this.rect = rect;
    }

    public String getName() {
        return name;
    }

    public String getKeyCode() {
        return keyCode;
    }

    public Rect getRect() {
        return rect;
    }
}
