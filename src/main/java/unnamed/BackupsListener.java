package unnamed;

import org.evroren.twinme.ui.backupActivity.BackupsActivity;

/**
 * The screen that waits for the list of backups.
 */
public final class BackupsListener {
    public final BackupsActivity activity;

    public BackupsListener(BackupsActivity activity) {
        this.activity = activity;
    }
}
