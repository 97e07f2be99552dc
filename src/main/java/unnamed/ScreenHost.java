package unnamed;

/**
 * A screen whose state panel takes a value chosen on a confirm dialog.
 */
public class ScreenHost {
    public StatePanel panel;
    /** The value the panel takes once the dialog is confirmed. */
    public Object pendingValue;
}
