package org.evroren.twinme.ui.accountMigrationActivity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import java.util.UUID;

import mobi.skred.app.R;
import unnamed.AccountMigrationScannerClickListener;
import unnamed.ErrorCode;
import unnamed.EventData;
import unnamed.EventValue;
import unnamed.MigrationController;
import unnamed.MigrationScannerService;
import unnamed.ScanType;
import unnamed.ScannerActionRunnable;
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
        ownCodeView = findViewById(R.id.account_migration_scanner_activity_own_code_view);
        codeView = findViewById(R.id.account_migration_scanner_activity_code_view);
        progressBarView = findViewById(R.id.account_migration_scanner_activity_progress_bar);
        findViewById(R.id.account_migration_scanner_activity_scan_view).setOnClickListener(new AccountMigrationScannerClickListener(this, (byte) 0));
        findViewById(R.id.account_migration_scanner_activity_restore_view).setOnClickListener(new AccountMigrationScannerClickListener(this, (byte) 1));
        // CODE shows this device's code for the other device to read, SCAN the scanner of the other device's code.
        Object mode = getIntent().getSerializableExtra("org.evroren.device.android.twinme.MigrationScannerMode");
        ownCodeView.setVisibility(mode == ScanType.SCAN ? View.GONE : View.VISIBLE);
        codeView.setVisibility(mode == ScanType.CODE ? View.GONE : View.VISIBLE);
        findViewById(R.id.account_migration_scanner_activity_scan_view).setVisibility(codeView.getVisibility());

        migrationService = new MigrationScannerService(this, getTwinmeContext(), this);
    }

    @Override
    protected void onDestroy() {
        migrationService.dispose();
        super.onDestroy();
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
        busy = false;
        new ScannerActionRunnable(this, (byte) 0).run();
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

    /** Shows the link that this device's migration code holds, for the other device to read. */
    public void showMigration(String content) {
        ownCodeView.setText(content);
    }

    // This device's code, the other device's, the progress of its reading, and a scan under way.
    public TextView ownCodeView;
    public EditText codeView;
    public View progressBarView;
    public boolean busy;
    // The picture of a code that the user picked.
    public Uri fileUri;

    /**
     * Reads the other device's code: its link names the migration id by its skredcodeId parameter,
     * or by its last path segment.
     */
    public void startScan() {
        UUID migrationId;
        try {
            Uri uri = Uri.parse(codeView.getText().toString().trim());
            String id = uri.isHierarchical() ? uri.getQueryParameter("skredcodeId") : null;
            migrationId = UUID.fromString(id != null ? id : String.valueOf(uri.getLastPathSegment()));
        } catch (IllegalArgumentException exception) {
            showError(getErrorMessage(ErrorCode.BAD_REQUEST, R.string.account_migration_scanner_view_invalid_code));
            return;
        }
        busy = true;
        progressBarView.setVisibility(View.VISIBLE);
        processMigrationId(migrationId);
    }
}
