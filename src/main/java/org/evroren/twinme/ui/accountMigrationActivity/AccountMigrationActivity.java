package org.evroren.twinme.ui.accountMigrationActivity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import mobi.skred.app.R;
import unnamed.TwinmeActivity;

/**
 * Moves the account to another device.
 */
public class AccountMigrationActivity extends TwinmeActivity {

    public TextView statusView;

    public static int initialValue = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.account_migration_activity);

        Toolbar toolbar = findViewById(R.id.account_migration_activity_tool_bar);
        setSupportActionBar(toolbar);
        showBackButton(true);
        setTitle(R.string.account_migration_activity_title);
        statusView = findViewById(R.id.account_migration_activity_status_view);
    }

    /**
     * Shows the migration state that the migration service broadcast.
     */
    public void processMigrationStatus(Intent intent) {
        Object state = intent.getSerializableExtra("state");
        if (state != null) {
            statusView.setText(state.toString());
        }
    }

    /**
     * The migration failed: the screen closes.
     */
    public void exitActivity() {
        finish();
    }
}
