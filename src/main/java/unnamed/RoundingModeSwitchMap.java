/*
 * Lookup table from RoundingMode ordinal to a case number from 1 to 8, so that a switch can branch
 * on an int instead of the enum. It is filled once when the class loads.
 */
package unnamed;

import java.math.RoundingMode;

public abstract class RoundingModeSwitchMap {
    public static final int[] $SwitchMap$java$math$RoundingMode;

    static {
        // Sized by the runtime enum, so every ordinal has a slot; a slot that is never filled
        // stays 0.
        $SwitchMap$java$math$RoundingMode = new int[RoundingMode.values().length];
        // Each assignment is guarded on its own: a constant that is missing at runtime leaves its
        // slot at 0 and does not stop the rest being filled.
        try {
            RoundingModeSwitchMap.$SwitchMap$java$math$RoundingMode[RoundingMode.UNNECESSARY.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            RoundingModeSwitchMap.$SwitchMap$java$math$RoundingMode[RoundingMode.DOWN.ordinal()] = 2;
        } catch (NoSuchFieldError e2) {
        }
        try {
            RoundingModeSwitchMap.$SwitchMap$java$math$RoundingMode[RoundingMode.FLOOR.ordinal()] = 3;
        } catch (NoSuchFieldError e3) {
        }
        try {
            RoundingModeSwitchMap.$SwitchMap$java$math$RoundingMode[RoundingMode.UP.ordinal()] = 4;
        } catch (NoSuchFieldError e4) {
        }
        try {
            RoundingModeSwitchMap.$SwitchMap$java$math$RoundingMode[RoundingMode.CEILING.ordinal()] = 5;
        } catch (NoSuchFieldError e5) {
        }
        try {
            RoundingModeSwitchMap.$SwitchMap$java$math$RoundingMode[RoundingMode.HALF_DOWN.ordinal()] = 6;
        } catch (NoSuchFieldError e6) {
        }
        try {
            RoundingModeSwitchMap.$SwitchMap$java$math$RoundingMode[RoundingMode.HALF_UP.ordinal()] = 7;
        } catch (NoSuchFieldError e7) {
        }
        try {
            RoundingModeSwitchMap.$SwitchMap$java$math$RoundingMode[RoundingMode.HALF_EVEN.ordinal()] = 8;
        } catch (NoSuchFieldError e8) {
        }
    }
}
