package unnamed;

/**
 * The screen of a migration scan, as its service sees it: the contact of the other device is shown
 * there and removed when it is gone.
 */
public interface MigrationView {
}
