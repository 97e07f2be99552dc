package unnamed;

/**
 * Lists or deletes the backups kept on the server through the backup controller of its context.
 */
public final class BackupActionHandler {

    public final ServiceContext2 serviceContext;

    public BackupActionHandler(ServiceContext2 serviceContext) {
        this.serviceContext = serviceContext;
    }
}
