package org.evroren.twinme.ui.backupActivity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import mobi.skred.app.R;
import org.evroren.twinme.services.BackupService;
import unnamed.BackupState;
import unnamed.EventReceiver;
import unnamed.ListAdapter2;
import unnamed.MessageItem;
import unnamed.MultiHandler;
import unnamed.TwinmeActivity;

/**
 * Makes a backup of the account.
 */
public class BackupActivity extends TwinmeActivity {

    public ProgressBar backupProgressBar;
    public TextView statusView;

    public static int backupFlag = 0;

    // The password words of the written backup, listed once the backup service sends them.
    public final ArrayList<MessageItem> wordList = new ArrayList<>();
    public ListAdapter2 wordsAdapter;
    public RecyclerView.Adapter adapter;
    public boolean expanded;
    public EventReceiver backupReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.backup_activity);

        Toolbar toolbar = findViewById(R.id.backup_activity_tool_bar);
        setSupportActionBar(toolbar);
        showBackButton(true);
        setTitle(R.string.backup_activity_title);
        backupProgressBar = findViewById(R.id.backup_activity_progress_bar);
        statusView = findViewById(R.id.backup_activity_status_view);

        adapter = wordsAdapter = new ListAdapter2(this);
        RecyclerView listView = findViewById(R.id.backup_activity_list_view);
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.setAdapter(wordsAdapter);

        backupReceiver = new EventReceiver(this, (byte) 4);
        ContextCompat.registerReceiver(getBaseContext(), backupReceiver, new IntentFilter(BackupService.MESSAGE), null, null, ContextCompat.RECEIVER_NOT_EXPORTED);
        findViewById(R.id.backup_activity_start_view).setOnClickListener(view -> {
            view.setEnabled(false);
            startService(new Intent(this, BackupService.class).setAction("org.evroren.device.android.twinme.START_BACKUP"));
        });
    }

    @Override
    protected void onDestroy() {
        getBaseContext().unregisterReceiver(backupReceiver);
        super.onDestroy();
    }

    /** The words of each backup state, in the order of BackupState. */
    private static final int[] STATE_WORDS = {R.string.backup_activity_generate_key, R.string.backup_activity_cancelled, R.string.backup_view_success};

    /**
     * Shows the backup's state and progress (0 to 100) that the backup service broadcast; once it
     * succeeds, the success screen follows.
     */
    public void processBackupState(Intent intent) {
        backupProgressBar.setProgress(intent.getIntExtra("progress", 0));
        backupFilePath = intent.getStringExtra("backupFilePath");
        Object state = intent.getSerializableExtra("state");
        if (state != null) {
            statusView.setText(STATE_WORDS[((BackupState) state).ordinal()]);
        }
        if (state == BackupState.SUCCESS) {
            new MultiHandler(this, null, null, (byte) 18).onConfirmClick();
        }
    }

    /**
     * The backup failed: the error is told and the screen closes.
     */
    public void processBackupError(Intent intent) {
        Object errorCode = intent.getSerializableExtra("errorCode");
        Toast.makeText(this, errorCode != null ? errorCode.toString() : getString(R.string.backup_activity_title), Toast.LENGTH_LONG).show();
        finish();
    }

    /** Where the backup is written; the success screen shows and shares it. */
    public String backupFilePath;

    /** The password words in order, separated by spaces, as the success screen reads them. */
    public String getPasswordWords() {
        StringBuilder words = new StringBuilder();
        for (MessageItem item : wordList) {
            if (words.length() > 0) {
                words.append(' ');
            }
            words.append(item.word);
        }
        return words.toString();
    }
}
