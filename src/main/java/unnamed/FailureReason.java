package unnamed;

/**
 * Why a contact lookup found nothing: a general error, or an id that isn't the one asked for.
 */
public enum FailureReason {
    GENERAL_ERROR,
    NOT_AUTHORIZED
}
