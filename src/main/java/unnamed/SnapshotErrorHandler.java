package unnamed;

/**
 * Decides what an exception met while taking a database snapshot becomes.
 */
public interface SnapshotErrorHandler {
    boolean isEnabled();

    ErrorCode onException(Exception e);
}
