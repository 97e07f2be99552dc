package unnamed;

/**
 * Steps that a backup reports to its screen.
 */
public enum BackupState {
    GENERATE_KEY,
    CANCEL,
    SUCCESS
}
