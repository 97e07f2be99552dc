package unnamed;

import android.content.Context;

/**
 * What the backup requests work with: the application's context and the controller of the
 * backups kept on the server.
 */
public final class BackupRequestContext {

    public final Context context;
    public final ListController backupController;

    public BackupRequestContext(Context context, ListController backupController) {
        this.context = context;
        this.backupController = backupController;
    }
}
