package unnamed;

/**
 * Where an account migration task stands; a terminating or terminated task is dropped on resume.
 */
public enum MigrationState {
    TERMINATE,
    TERMINATED
}
