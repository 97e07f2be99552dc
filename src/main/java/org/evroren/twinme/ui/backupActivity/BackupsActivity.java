package org.evroren.twinme.ui.backupActivity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import mobi.skred.app.R;
import unnamed.TwinmeActivity;

/**
 * Lists the account's backups.
 */
public class BackupsActivity extends TwinmeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.backups_activity);

        Toolbar toolbar = findViewById(R.id.backups_activity_tool_bar);
        setSupportActionBar(toolbar);
        showBackButton(true);
        setTitle(R.string.backups_activity_title);
    }

    public void restoreSelectedBackup() {
        startActivity(new Intent(this, RestoreActivity.class));
    }

    /** Lists the backups again. */
    public void reloadBackups() {
        recreate();
    }
}
