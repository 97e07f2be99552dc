package unnamed;

/**
 * The part of a list that knows the screen the list is shown in.
 */
public class SettingsHolder {
    public final Object activity;

    public SettingsHolder(Object activity) {
        this.activity = activity;
    }
}
