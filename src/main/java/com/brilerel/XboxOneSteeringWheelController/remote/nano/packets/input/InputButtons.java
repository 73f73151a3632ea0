/*
 * Packs a collection of buttons into an int bitmask, and decode turns such a mask back into a set.
 * It also groups the four direction buttons in DPAD_BUTTONS.
 */
package com.brilerel.XboxOneSteeringWheelController.remote.nano.packets.input;

import com.brilerel.XboxOneSteeringWheelController.remote.nano.enums.NanoGamepadButton;

import java.util.Arrays;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Set;

/**
 * The pressed buttons of an input frame: one bit per button, bit n for the n-th NanoGamepadButton.
 */
public class InputButtons {
    public static final Set<NanoGamepadButton> DPAD_BUTTONS = new HashSet<>(Arrays.asList(
            NanoGamepadButton.DPAD_UP, NanoGamepadButton.DPAD_DOWN,
            NanoGamepadButton.DPAD_LEFT, NanoGamepadButton.DPAD_RIGHT));

    public static int encode(Collection<NanoGamepadButton> pressed) {
        int bits = 0;
        for (NanoGamepadButton button : pressed) {
            // The bit position is the enum ordinal. A and B together give 3, and DPAD_UP (ordinal
            // 4) sets the value 16. Adding a button twice changes nothing, and reordering the enum
            // changes which bit each button uses.
            bits |= 1 << button.ordinal();
        }
        return bits;
    }

    public static Set<NanoGamepadButton> decode(int bits) {
        Set<NanoGamepadButton> pressed = EnumSet.noneOf(NanoGamepadButton.class);
        for (NanoGamepadButton button : NanoGamepadButton.values()) {
            // Only the bits of existing constants are tested, so bits 17 and above are ignored.
            if ((bits & (1 << button.ordinal())) != 0) {
                pressed.add(button);
            }
        }
        return pressed;
    }
}
