/*
 * Routes a switch change by its key to one of three boolean fields of the message-settings screen,
 * then has that screen save them.
 */
package unnamed;

import org.evroren.twinme.ui.spaces.MessageSettingsSpaceActivity;

/**
 * The switches of the space's message settings: the changed one is taken in and the settings are saved.
 */
public final class SpaceActionListener implements SettingsListener {
    public final MessageSettingsSpaceActivity activity;

    public SpaceActionListener(MessageSettingsSpaceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSwitchChanged(String key, boolean value) {
        MessageSettingsSpaceActivity activity = this.activity;
        switch (key) {
            case "AllowCopyText":
                activity.allowCopyText = value;
                break;
            case "AllowCopyFile":
                activity.allowCopyFile = value;
                break;
            case "AllowEphemeralMessage":
                activity.allowEphemeral = value;
                break;
            default:
                // Any other key returns before saveSettings, so a switch this listener does not
                // know changes nothing and saves nothing.
                return;
        }
        activity.saveSettings();
    }
}
