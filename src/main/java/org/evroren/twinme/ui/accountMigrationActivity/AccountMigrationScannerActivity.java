package org.evroren.twinme.ui.accountMigrationActivity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import mobi.skred.app.R;
import unnamed.TwinmeActivity;

/**
 * Scans the QR code of the other device to move the account to it.
 */
public class AccountMigrationScannerActivity extends TwinmeActivity {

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
}
