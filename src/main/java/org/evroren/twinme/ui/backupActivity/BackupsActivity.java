package org.evroren.twinme.ui.backupActivity;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;

import mobi.skred.app.R;
import unnamed.TimestampedId;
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

        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ((ListView) findViewById(R.id.backups_activity_list_view)).setAdapter(adapter);
    }

    /**
     * The backups, the most recent first; loaded once the list is received.
     */
    public final ArrayList<TimestampedId> backups = new ArrayList<>();
    public boolean backupsLoaded;
    public ArrayAdapter<String> adapter;

    /**
     * Shows the dates of the backups.
     */
    public void updateBackups() {
        adapter.clear();
        for (TimestampedId backup : backups) {
            adapter.add(DateUtils.formatDateTime(this, backup.timestamp, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME));
        }
    }

    public void restoreSelectedBackup() {
        startActivity(new Intent(this, RestoreActivity.class));
    }

    /** Lists the backups again. */
    public void reloadBackups() {
        recreate();
    }
}
