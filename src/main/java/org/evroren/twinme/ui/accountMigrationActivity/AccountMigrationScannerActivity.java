package org.evroren.twinme.ui.accountMigrationActivity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import java.util.UUID;

import mobi.skred.app.R;
import unnamed.ErrorCode;
import unnamed.EventData;
import unnamed.EventValue;
import unnamed.MigrationController;
import unnamed.MigrationScannerService;
import unnamed.ServiceObserver;
import unnamed.TwinmeActivity;

/**
 * Scans the QR code of the other device to move the account to it.
 */
public class AccountMigrationScannerActivity extends TwinmeActivity implements ServiceObserver {

    // Read by the event receiver and the click listeners before they touch this screen.
    public static int scannerFlag = 0;
    public static final int DEFAULT_FLAGS = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.account_migration_scanner_activity);

        Toolbar toolbar = findViewById(R.id.account_migration_scanner_activity_tool_bar);
        setSupportActionBar(toolbar);
        showBackButton(true);
        setTitle(R.string.account_migration_scanner_activity_title);

        migrationService = new MigrationScannerService(this, getTwinmeContext(), this);
    }

    /**
     * The other device asks to take the account: the migration screen takes over with the
     * request's extras.
     */
    public void onIncomingIntent(Intent intent) {
        Intent migrationIntent = new Intent(this, AccountMigrationActivity.class);
        if (intent.getExtras() != null) {
            migrationIntent.putExtras(intent.getExtras());
        }
        startActivity(migrationIntent);
        finish();
    }

    public final MigrationController migrationController = new MigrationController(this);

    public void showError(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * The text of a failed scan: the given message for a code that was read but is not valid,
     * else the operation failure.
     */
    public String getErrorMessage(ErrorCode errorCode, int messageId) {
        return getString(errorCode == ErrorCode.SUCCESS || errorCode == ErrorCode.BAD_REQUEST || errorCode == ErrorCode.ITEM_NOT_FOUND ? messageId : R.string.application_operation_failure);
    }

    // The service that reads the other device's migration event, and what it has read so far.
    public MigrationScannerService migrationService;
    public boolean migrationPending;
    public EventData migrationEvent;
    public EventValue migrationValue;

    /** A code read by the scanner names the other device's migration: the service asks for its status. */
    public void processMigrationId(UUID migrationId) {
        migrationService.contactId = migrationId;
        migrationService._pendingRequestIds |= 0x10;
        migrationService.onOperation();
    }

    /** The other device's migration is known: the migration screen takes over. */
    public void onMigrationId(UUID migrationId) {
        migrationController.migrationId = migrationId;
        migrationController.state |= MigrationController.MIGRATION_ID_SCANNED;
        migrationController.update();
        migrationController.runNext();
    }

    /** Shows what the other device's migration code holds. */
    public void showMigration(String content) {
        showMessage(content);
    }
}
