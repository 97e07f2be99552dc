package unnamed;

/**
 * Lists or deletes the backups kept on the server through the backup controller of its context.
 */
public final class BackupActionHandler {

    public final BackupRequestContext serviceContext;

    public BackupActionHandler(BackupRequestContext serviceContext) {
        this.serviceContext = serviceContext;
    }
}
