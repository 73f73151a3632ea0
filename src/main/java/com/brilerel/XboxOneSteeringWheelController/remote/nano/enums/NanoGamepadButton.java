package com.brilerel.XboxOneSteeringWheelController.remote.nano.enums;

/**
 * The gamepad's buttons; the value is the key code that the controller layout and the settings use.
 */
public enum NanoGamepadButton {
    A("A"),
    B("B"),
    X("X"),
    Y("Y"),
    DPAD_UP("DPAD_UP"),
    DPAD_DOWN("DPAD_DOWN"),
    DPAD_LEFT("DPAD_LEFT"),
    DPAD_RIGHT("DPAD_RIGHT"),
    LEFT_SHOULDER("LEFT_SHOULDER"),
    RIGHT_SHOULDER("RIGHT_SHOULDER"),
    LEFT_TRIGGER("LEFT_TRIGGER"),
    RIGHT_TRIGGER("RIGHT_TRIGGER"),
    VIEW("VIEW"),
    MENU("MENU"),
    GUIDE("GUIDE"),
    LEFT_THUMBSTICK("LEFT_THUMBSTICK"),
    RIGHT_THUMBSTICK("RIGHT_THUMBSTICK");

    private final String value;

    NanoGamepadButton(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /** The button with this value, or null when there is none. */
    public static NanoGamepadButton get(String value) {
        for (NanoGamepadButton button : values()) {
            if (button.value.equals(value)) {
                return button;
            }
        }
        return null;
    }
}
