package org.evroren.twinme.ui.exportActivity;

import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import mobi.skred.app.R;
import unnamed.ExportActionViewHolder;
import unnamed.ExportState;
import unnamed.ExportStats;
import unnamed.BaseCallActivity;
import unnamed.ErrorCode;
import unnamed.SelectableItem;

/**
 * Exports the content of conversations.
 */
public class ExportActivity extends BaseCallActivity {

    public ProgressBar exportProgressBar;
    public TextView statusView;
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
        exportProgressBar = findViewById(R.id.export_activity_progress_bar);
        statusView = findViewById(R.id.export_activity_status_view);
        // The export button: the export of conversations is kept for subscribers.
        actionHolder = new ExportActionViewHolder(findViewById(R.id.export_activity_action_item), this);
    }

    public ExportActionViewHolder actionHolder;

    /**
     * Shows the export's state, the exported file's name and the progress (0 to 100) that the
     * export service broadcast.
     */
    public void updateExport(ExportState state, ExportStats stats, int progress, String name) {
        exportState = state;
        if (stats != null) {
            exportStats = stats;
        }
        exportProgressBar.setProgress(progress);
        String text = state != null ? state.toString() : "";
        if (name != null) {
            fileName = name;
            text = text.isEmpty() ? name : text + " " + name;
        }
        statusView.setText(text);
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

    /**
     * The rows chosen changed: the status shows the size of what is now selected.
     */
    public void updateSelection() {
        long size = 0L;
        for (SelectableItem item : items) {
            if (item.selected) {
                size += item.size;
            }
        }
        statusView.setText(android.text.format.Formatter.formatShortFileSize(this, size));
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
