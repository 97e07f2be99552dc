package org.evroren.twinme.ui.exportActivity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import mobi.skred.app.R;
import org.evroren.twinme.export.ExportService;
import unnamed.EventReceiver;
import unnamed.ExportFile;
import unnamed.ExportItemHolder;
import unnamed.ExportState;
import unnamed.ExportStats;
import unnamed.BaseCallActivity;
import unnamed.ErrorCode;
import unnamed.SelectableItem;

/**
 * Exports the content of conversations.
 */
public class ExportActivity extends BaseCallActivity {

    public ExportState exportState;
    public ExportStats exportStats;

    public static int exportFlag = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.export_activity);

        Toolbar toolbar = findViewById(R.id.export_activity_tool_bar);
        setSupportActionBar(toolbar);
        showBackButton(true);
        setTitle(R.string.export_activity_title);
        adapter = new ExportItemHolder(this);
        RecyclerView listView = findViewById(R.id.export_activity_list_view);
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.setAdapter(adapter);

        // The export service scans the conversations of the contact, group or space given (all of
        // them without one) and tells its state to the receiver.
        exportReceiver = new EventReceiver(this, (byte) 7);
        ContextCompat.registerReceiver(getBaseContext(), exportReceiver, new IntentFilter(ExportService.MESSAGE), null, null, ContextCompat.RECEIVER_NOT_EXPORTED);
        Intent scan = new Intent(this, ExportService.class).setAction("org.evroren.device.android.twinme.START_EXPORT");
        for (String extra : new String[]{"org.evroren.device.android.twinme.ContactId", "org.evroren.device.android.twinme.GroupId", "org.evroren.device.android.twinme.SpaceId"}) {
            scan.putExtra(extra, getIntent().getStringExtra(extra));
        }
        startService(scan);
    }

    @Override
    public void onDestroy() {
        getBaseContext().unregisterReceiver(exportReceiver);
        super.onDestroy();
    }

    /**
     * The document chosen for the export (request 1, asked by the export's button): the export
     * service writes the kinds chosen into it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK && data != null && data.getData() != null) {
            ArrayList<String> kinds = new ArrayList<>();
            for (SelectableItem item : items) {
                if (item.selected) {
                    kinds.add(KIND_FILES[item.kind].name());
                }
            }
            // With nothing chosen there is nothing to export.
            if (!kinds.isEmpty()) {
                startService(new Intent(this, ExportService.class).setAction("org.evroren.device.android.twinme.START_EXPORT").setData(data.getData()).putStringArrayListExtra("kinds", kinds));
            }
        }
    }

    /** The descriptors of each kind of content, by the kind of their row. */
    private static final ExportFile[] KIND_FILES = {ExportFile.OBJECT_DESCRIPTOR, ExportFile.IMAGE_DESCRIPTOR, ExportFile.VIDEO_DESCRIPTOR, ExportFile.AUDIO_DESCRIPTOR, ExportFile.NAMED_FILE_DESCRIPTOR};

    public EventReceiver exportReceiver;

    /**
     * Shows the export's state and the progress (0 to 100) that the export service broadcast,
     * and keeps the exported file's name.
     */
    public void updateExport(ExportState state, ExportStats stats, int progress, String name) {
        exportState = state;
        if (stats != null) {
            exportStats = stats;
            // A row a kind of content, in the order of their labels; all that holds something is chosen.
            items.clear();
            items.add(new SelectableItem(0, stats.messageCount, stats.messageSize, true));
            items.add(new SelectableItem(1, stats.imageCount, stats.imageSize, true));
            items.add(new SelectableItem(2, stats.videoCount, stats.videoSize, true));
            items.add(new SelectableItem(3, stats.audioCount, stats.audioSize, true));
            items.add(new SelectableItem(4, stats.fileCount, stats.fileSize, true));
            updateSelection();
        }
        this.progress = progress;
        if (name != null) {
            fileName = name;
        }
        adapter.notifyDataSetChanged();
    }

    /** The progress of the export, from 0 to 100. */
    public int progress;

    /**
     * The export's state in words, as its progress row shows it.
     */
    public String getStateText() {
        if (exportState == null) {
            return "";
        }
        switch (exportState) {
            case EXPORT_SCANNING:
                return getString(R.string.export_view_scanning);
            case EXPORT_WAIT:
                return getString(R.string.export_view_wait);
            case EXPORT_EXPORTING:
                return getString(R.string.export_view_exporting);
            case EXPORT_DONE:
                return getString(R.string.export_view_done);
            case EXPORT_ERROR:
                return getString(R.string.application_operation_failure);
            default:
                return getString(R.string.export_view_ready);
        }
    }

    /** The name of the exported file, as the export service last reported it. */
    public String fileName;

    /**
     * The export can start once the scan counted what it exports and waits for the user.
     */
    public boolean canStart() {
        return exportState == ExportState.EXPORT_WAIT && exportStats != null;
    }

    /** The rows of the content to export, and the adapter that shows them. */
    public final ArrayList<SelectableItem> items = new ArrayList<>();
    public RecyclerView.Adapter<?> adapter;

    /** The size of the content chosen, which the progress row shows. */
    public long selectedSize;

    /**
     * The rows chosen changed: the progress row shows the size of what is now selected.
     */
    public void updateSelection() {
        selectedSize = 0L;
        for (SelectableItem item : items) {
            if (item.selected) {
                selectedSize += item.size;
            }
        }
    }

    /** The text of an export's error, for the confirmation dialog. */
    public final ErrorFormatter errorFormatter = new ErrorFormatter();

    public final class ErrorFormatter {

        public String format(ErrorCode errorCode) {
            switch (errorCode) {
                case NO_STORAGE_SPACE:
                    return getString(R.string.application_error_no_storage_space);
                case FILE_NOT_FOUND:
                    return getString(R.string.application_error_file_not_found);
                default:
                    return getString(R.string.application_operation_failure);
            }
        }
    }
}
