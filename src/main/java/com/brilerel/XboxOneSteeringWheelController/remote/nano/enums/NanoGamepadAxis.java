package com.brilerel.XboxOneSteeringWheelController.remote.nano.enums;

/**
 * The analog values of an input frame, in the order they are sent.
 */
public enum NanoGamepadAxis {
    LEFT_TRIGGER,
    RIGHT_TRIGGER,
    LEFT_X,
    LEFT_Y,
    RIGHT_X,
    RIGHT_Y
}
