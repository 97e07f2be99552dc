/*
 * Builds a table once, at class load, that maps each LifecycleEventType ordinal to a case number
 * from 1 to 7 for switch statements over that enum.
 */
package unnamed;

// Maps each lifecycle event to its case index in switch statements.
public abstract class LifecycleEventSwitchMap {
    public static final int[] $SwitchMap$unnamed$LifecycleEventType;

    static {
        // Sizing the table from values() keeps every ordinal in range; any entry left unset stays
        // 0.
        int[] cases = new int[LifecycleEventType.values().length];
        try {
            // Each assignment has its own try, so a missing constant skips only its own entry and
            // leaves it 0 instead of failing class initialization.
            cases[LifecycleEventType.ON_CREATE.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {}
        try {
            cases[LifecycleEventType.ON_START.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {}
        try {
            cases[LifecycleEventType.ON_RESUME.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {}
        try {
            cases[LifecycleEventType.ON_PAUSE.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {}
        try {
            cases[LifecycleEventType.ON_STOP.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {}
        try {
            cases[LifecycleEventType.ON_DESTROY.ordinal()] = 6;
        } catch (NoSuchFieldError ignored) {}
        try {
            cases[LifecycleEventType.ON_ANY.ordinal()] = 7;
        } catch (NoSuchFieldError ignored) {}
        $SwitchMap$unnamed$LifecycleEventType = cases;
    }
}
