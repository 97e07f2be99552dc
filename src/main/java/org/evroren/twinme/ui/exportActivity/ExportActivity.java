package org.evroren.twinme.ui.exportActivity;

import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import mobi.skred.app.R;
import unnamed.ExportState;
import unnamed.ExportStats;
import unnamed.BaseCallActivity;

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
    }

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
}
