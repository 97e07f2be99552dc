package unnamed;

import android.content.Intent;

import java.util.UUID;

import org.evroren.twinme.ui.accountMigrationActivity.AccountMigrationActivity;
import org.evroren.twinme.ui.accountMigrationActivity.AccountMigrationScannerActivity;

/**
 * The steps of the scanner screen of an account migration: bit 0x10 of state is set once the
 * other device's migration id is scanned; work holds the steps started.
 */
public final class MigrationController {
    public static final int MIGRATION_ID_SCANNED = 0x10;
    public static final int MIGRATION_STARTED = 0x20;

    public final AccountMigrationScannerActivity activity;
    public UUID migrationId;
    public int state;
    public int work;

    public MigrationController(AccountMigrationScannerActivity activity) {
        this.activity = activity;
    }

    /**
     * A newly scanned id: the migration step is to be started again.
     */
    public void update() {
        if ((state & MIGRATION_ID_SCANNED) == 0) {
            work &= ~MIGRATION_STARTED;
        }
    }

    /**
     * With the other device's id known, the migration screen takes over.
     */
    public void runNext() {
        if ((state & MIGRATION_ID_SCANNED) != 0 && (work & MIGRATION_STARTED) == 0) {
            work |= MIGRATION_STARTED;
            Intent intent = new Intent(activity, AccountMigrationActivity.class);
            intent.putExtra("org.evroren.device.android.twinme.AccountMigrationId", migrationId.toString());
            activity.startActivity(intent);
            activity.finish();
        }
    }
}
