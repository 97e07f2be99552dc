/*
 * Three shared MenuCallbackWrapper constants: two with no ModeSwitch that differ only in the
 * boolean flag, and one built with ModeSwitch.MODE_16.
 */
package unnamed;

public abstract class KeyConstants {
    public static final MenuCallbackWrapper DEFAULT_KEY = new MenuCallbackWrapper((ModeSwitch) null, false);
    public static final MenuCallbackWrapper DEFAULT_SECURE_KEY = new MenuCallbackWrapper((ModeSwitch) null, true);
    public static final MenuCallbackWrapper ROOT_KEY = new MenuCallbackWrapper(ModeSwitch.MODE_16, false);
}
