package unnamed;

/**
 * The contact's screen, as its service (MigrationScannerService of type 1) sees it: told when the
 * contact is gone.
 */
public interface MigrationView {
}
