package org.evroren.twinme.ui.backupActivity;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import mobi.skred.app.R;
import unnamed.TwinmeActivity;

/**
 * Makes a backup of the account.
 */
public class BackupActivity extends TwinmeActivity {

    public static int backupFlag = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.backup_activity);

        Toolbar toolbar = findViewById(R.id.backup_activity_tool_bar);
        setSupportActionBar(toolbar);
        showBackButton(true);
        setTitle(R.string.backup_activity_title);
    }
}
