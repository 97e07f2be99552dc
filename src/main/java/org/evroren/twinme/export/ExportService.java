package org.evroren.twinme.export;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import org.evroren.twinme.ui.TwinmeApplicationImpl;

import java.util.ArrayList;

import unnamed.ExportExecutor;
import unnamed.ExportFile;
import unnamed.ExportListener;
import unnamed.ExportState;
import unnamed.ExportStats;
import unnamed.TwinmeContext;
import unnamed.Utils;

/**
 * Runs the export of conversations for the export screen: the scan of what the conversations of a
 * contact, a group, a space (or all of them) hold, then their export into the document chosen,
 * and tells its state by broadcast.
 */
public class ExportService extends Service implements ExportListener {

    public static final String MESSAGE = "org.evroren.device.android.twinme.ExportServiceMessage";

    public ExportExecutor exporter;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent == null ? null : intent.getAction();
        if ("org.evroren.device.android.twinme.START_EXPORT".equals(action) && intent.getData() != null && exporter != null && exporter.getExportWorker() != null) {
            // The scan waits: the kinds chosen are exported into the document given.
            ArrayList<String> kinds = intent.getStringArrayListExtra("kinds");
            exporter.files = new ExportFile[kinds.size()];
            for (int i = 0; i < kinds.size(); i++) {
                exporter.files[i] = ExportFile.valueOf(kinds.get(i));
            }
            exporter.getExportWorker().output = intent.getData();
            exporter.pendingFlags |= 0x40000;
            exporter.runStateMachine();
        } else if ("org.evroren.device.android.twinme.START_EXPORT".equals(action)) {
            TwinmeContext twinmeContext = TwinmeApplicationImpl.getApplication(this).twinmeContext;
            exporter = new ExportExecutor(twinmeContext, this, false, true);
            exporter.contactId = Utils.toUUID(intent.getStringExtra("org.evroren.device.android.twinme.ContactId"));
            exporter.groupId = Utils.toUUID(intent.getStringExtra("org.evroren.device.android.twinme.GroupId"));
            exporter.ownerId = Utils.toUUID(intent.getStringExtra("org.evroren.device.android.twinme.SpaceId"));
            // As the clean-up's scan: a contact, a group or a space is found first, then its
            // twincodes; with none, everything is scanned.
            if (exporter.contactId != null || exporter.groupId != null || exporter.ownerId != null) {
                exporter.pendingFlags |= (exporter.contactId != null ? 0x80 : exporter.groupId != null ? 4 : 0xa20) | 0x12000;
                exporter.runStateMachine();
            } else {
                exporter.reset();
            }
        } else if ("org.evroren.device.android.twinme.CANCEL_EXPORT".equals(action)) {
            if (exporter != null) {
                exporter.cancelled = true;
                exporter.markExecuting();
            }
            stopSelf();
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Tells the export screen the export's state and what its last pass counted.
     */
    @Override
    public void postResult(ExportState state, ExportStats stats) {
        Intent intent = new Intent(MESSAGE);
        intent.setPackage(getPackageName());
        intent.putExtra("event", "exportState");
        intent.putExtra("state", state);
        intent.putExtra("stats", stats);
        intent.putExtra("progress", state == ExportState.EXPORT_DONE ? 100 : 0);
        sendBroadcast(intent);
    }
}
