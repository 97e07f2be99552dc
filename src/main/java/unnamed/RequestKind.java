package unnamed;

/**
 * Kind of a request waiting for its answer; a pending request prints it.
 */
public enum RequestKind {
    AUTH_CHALLENGE_REQUEST,
    RESTORE_CHALLENGE_REQUEST,
    RESTORE_REQUEST_REQUEST,
    DELETE_BACKUPS_REQUEST,
    GET_SUBSCRIPTION_REQUEST,
    LIST_SUBSCRIPTIONS_REQUEST
}
