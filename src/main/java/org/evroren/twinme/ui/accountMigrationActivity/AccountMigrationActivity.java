package org.evroren.twinme.ui.accountMigrationActivity;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import mobi.skred.app.R;
import unnamed.TwinmeActivity;

/**
 * Moves the account to another device.
 */
public class AccountMigrationActivity extends TwinmeActivity {

    public static int initialValue = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.account_migration_activity);

        Toolbar toolbar = findViewById(R.id.account_migration_activity_tool_bar);
        setSupportActionBar(toolbar);
        showBackButton(true);
        setTitle(R.string.account_migration_activity_title);
    }
}
