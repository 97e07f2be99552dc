package unnamed;

/**
 * An account migration between two devices, and the step it has reached. From TERMINATE on, the
 * migration no longer holds the screens.
 */
public final class AccountMigration {

    /**
     * The steps of a migration, in their order.
     */
    public enum State {
        STARTING,
        NEGOTIATE,
        QUERY_STATS,
        LIST_FILES,
        SEND_FILES,
        SEND_SETTINGS,
        SEND_DATABASE,
        WAIT_FILES,
        SEND_ACCOUNT,
        WAIT_ACCOUNT,
        TERMINATE,
        TERMINATE_SENT,
        STOPPED,
        TERMINATED
    }

    public State state = State.STARTING;
}
