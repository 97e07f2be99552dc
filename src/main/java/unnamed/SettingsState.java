package unnamed;

/** SettingsState. */
public class SettingsState {
}
