package org.evroren.twinme.ui.backupActivity;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import java.io.File;
import java.util.ArrayList;
import java.util.function.Consumer;

import mobi.skred.app.R;
import unnamed.AlertView;
import unnamed.BackupActionHandler;
import unnamed.BackupsListener;
import unnamed.ConfirmObserver;
import unnamed.DispatchTask2;
import unnamed.ListController;
import unnamed.MultiHandler;
import unnamed.BackupRequestContext;
import unnamed.TaskDispatcher;
import unnamed.TimestampedId;
import unnamed.TwinmeActivity;

/**
 * Lists the account's backups, makes a new one, restores a listed one and deletes them.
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
        ListView list = findViewById(R.id.backups_activity_list_view);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> askRestore(position));
        findViewById(R.id.backups_activity_new_view).setOnClickListener(view -> startActivity(new Intent(this, BackupActivity.class)));
        findViewById(R.id.backups_activity_delete_view).setOnClickListener(view -> askDelete());
        // The list of the backups comes to BackupsListener (TaskDispatcher kind 20).
        ListController backups = getTwinmeContext().evroren.listController;
        getTwinmeContext().runTask(new DispatchTask2(new BackupActionHandler(new BackupRequestContext(this, backups)), new TaskDispatcher(new BackupsListener(this), (byte) 20), (byte) 8));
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

    public TimestampedId selectedBackup;

    /**
     * Asks before the backup of the row is restored; MultiHandler kind 19 restores it once confirmed.
     */
    private void askRestore(int position) {
        selectedBackup = backups.get(position);
        ViewGroup layout = findViewById(R.id.backups_activity_layout);
        AlertView alert = new AlertView(this);
        alert.setTitle(getString(R.string.restore_view_title));
        alert.setMessage(adapter.getItem(position));
        alert.setObserver((ConfirmObserver) new MultiHandler(this, alert, layout, (byte) 19));
        layout.addView(alert);
        alert.show();
    }

    /**
     * Asks before the backups are deleted (DispatchTask2 kind 9); TaskDispatcher kind 19 clears the list once done.
     */
    private void askDelete() {
        ViewGroup layout = findViewById(R.id.backups_activity_layout);
        AlertView alert = new AlertView(this);
        alert.setTitle(getString(R.string.backups_activity_delete));
        alert.setMessage(getString(R.string.application_delete_message));
        alert.setObserver((Consumer<Boolean>) cancelled -> {
            layout.removeView(alert);
            if (!cancelled) {
                getTwinmeContext().runTask(new DispatchTask2(new BackupActionHandler(new BackupRequestContext(this, getTwinmeContext().evroren.listController)), new TaskDispatcher(this, (byte) 19), (byte) 9));
            }
        });
        layout.addView(alert);
        alert.show();
    }

    /** Restores the selected backup, the file that BackupService wrote under its id. */
    public void restoreSelectedBackup() {
        String name = selectedBackup.uuid + ".backup";
        startActivity(new Intent(this, RestoreActivity.class).putExtra("backupFilePath", new File(getFilesDir(), "backups/" + name).getPath()).putExtra("backupFileName", name));
    }

    /** Lists the backups again. */
    public void reloadBackups() {
        recreate();
    }
}
