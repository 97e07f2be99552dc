package unnamed;

/**
 * A tab of settings, whose choices are saved through its settings service.
 */
public abstract class SettingsFragment extends AppFragment {
    public SettingsService settingsService;
}
