package unnamed;

/**
 * Steps of a restore, in the order they run; TERMINATED ends it.
 */
public enum RestoreState {
    STARTING,
    WAIT_CONFIRM,
    RESTORE_ACCOUNT,
    SYNCING_OBJECTS,
    SERVER_COMMIT,
    LOCAL_COMMIT,
    CANCEL,
    TERMINATED;

    /**
     * True while a restore is under way: from its start until it terminates.
     */
    public boolean isActive() {
        return this != TERMINATED;
    }
}
