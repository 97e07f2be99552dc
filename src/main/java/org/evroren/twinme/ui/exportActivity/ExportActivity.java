package org.evroren.twinme.ui.exportActivity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import mobi.skred.app.R;
import org.evroren.twinme.export.ExportService;
import unnamed.ClickDispatcher;
import unnamed.EventReceiver;
import unnamed.ExportActionViewHolder;
import unnamed.ExportFile;
import unnamed.ExportItemHolder;
import unnamed.ExportState;
import unnamed.ExportStats;
import unnamed.BaseCallActivity;
import unnamed.ErrorCode;
import unnamed.SelectableItem;
import unnamed.TypedHolder;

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

        adapter = new ExportAdapter();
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

    public ExportActionViewHolder actionHolder;
    public EventReceiver exportReceiver;

    /**
     * Shows the export's state, the exported file's name and the progress (0 to 100) that the
     * export service broadcast.
     */
    public void updateExport(ExportState state, ExportStats stats, int progress, String name) {
        exportState = state;
        if (stats != null) {
            exportStats = stats;
            // A row a kind of content, in the order of their labels; all that holds something is chosen.
            items.clear();
            items.add(new SelectableItem(0, stats.messageSize, true));
            items.add(new SelectableItem(1, stats.imageSize, true));
            items.add(new SelectableItem(2, stats.videoSize, true));
            items.add(new SelectableItem(3, stats.audioSize, true));
            items.add(new SelectableItem(4, stats.fileSize, true));
            adapter.notifyDataSetChanged();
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

    /** The labels of the kinds of content, by the kind of their row. */
    private static final int[] KIND_TITLES = {R.string.cleanup_view_messages, R.string.export_view_images, R.string.export_view_videos, R.string.export_view_voice_messages, R.string.export_view_files};

    /**
     * The rows of the content to export: the kind, its size, and whether it is chosen; a tap
     * chooses it or not.
     */
    public final class ExportAdapter extends RecyclerView.Adapter<ExportItemHolder> {

        @NonNull
        @Override
        public ExportItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TypedHolder listener = new TypedHolder((byte) 4);
            listener.target = ExportActivity.this;
            View view = getLayoutInflater().inflate(R.layout.export_activity_content_item, parent, false);
            view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            return new ExportItemHolder(view, listener);
        }

        @Override
        public void onBindViewHolder(@NonNull ExportItemHolder holder, int position) {
            SelectableItem item = items.get(position);
            TextView titleView = holder.itemView.findViewById(R.id.export_activity_content_item_title);
            titleView.setText(getString(KIND_TITLES[item.kind]) + " - " + Formatter.formatShortFileSize(ExportActivity.this, item.size));
            holder.itemView.findViewById(R.id.export_activity_content_item_selected_image).setVisibility(item.selected ? View.VISIBLE : View.INVISIBLE);
            holder.itemView.setOnClickListener(new ClickDispatcher(holder, item, (byte) 9));
        }

        @Override
        public int getItemCount() {
            return items.size();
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
