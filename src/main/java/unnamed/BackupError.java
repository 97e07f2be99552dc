package unnamed;

/**
 * Outcome of a backup or a restore.
 */
public enum BackupError {
    SUCCESS,
    INTERNAL_ERROR,
    IO_ERROR,
    NO_SPACE_LEFT,
    INVALID_FILE,
    INVALID_KEY,
    KEY_GEN_FAILED,
    EMPTY_DATABASE,
    DIFFERENT_ACCOUNT,
    WRONG_APP,
    WRONG_VERSION,
    SYNC_FAILED
}
