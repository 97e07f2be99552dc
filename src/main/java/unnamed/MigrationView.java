package unnamed;

import java.util.UUID;

/**
 * The contact's screen, as its service (MigrationScannerService of type 1) sees it: told when the
 * contact is gone.
 */
public interface MigrationView {

    void onRequestCancelled(UUID contactId);
}
