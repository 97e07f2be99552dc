package unnamed;

/** A screen of settings rows: it opens the setting of a clicked row, or first asks to confirm it. */
public interface SettingsHost {

    void showSetting(int setting);

    void showConfirmSetting(int setting);
}
