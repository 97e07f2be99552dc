package unnamed;

/**
 * Told when a switch of a settings list is turned on or off.
 */
public interface SettingsListener {

    void onSwitchChanged(String key, boolean value);
}
