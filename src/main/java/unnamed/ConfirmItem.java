package unnamed;

/** A settings row whose setting is changed only once the user confirms it. */
public class ConfirmItem extends SettingsItem {

    public ConfirmItem(int value, String title) {
        super(value, title);
    }
}
