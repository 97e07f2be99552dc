package unnamed;

import java.io.File;

/**
 * The export's work on the executor's thread. A pass counts the descriptors of the chosen kinds
 * created before the limit, with the sizes of their texts and files; a scan then waits for the
 * user, an export ends. The state and the counts go to the owner of the exporter.
 */
public final class ExportWorker implements Runnable {

    public final TwinmeContext twinmeContext;
    public final ExportListener listener;
    public final boolean withHistory;
    public volatile long limit;
    public volatile ExportFile[] files;
    public volatile ExportFormat2 exportFormat;
    public volatile boolean cancelled;
    public ExportState state = ExportState.EXPORT_READY;

    public ExportWorker(TwinmeContext twinmeContext, ExportListener listener, long limit, ExportFile[] files, boolean withHistory) {
        this.twinmeContext = twinmeContext;
        this.listener = listener;
        this.limit = limit;
        this.files = files;
        this.withHistory = withHistory;
    }

    public synchronized void setState(ExportState state) {
        this.state = state;
    }

    public synchronized ExportState getState() {
        return this.state;
    }

    @Override
    public void run() {
        ExportState current = getState();
        if (current != ExportState.EXPORT_SCANNING && current != ExportState.EXPORT_EXPORTING) {
            return;
        }
        ExportStats stats = new ExportStats();
        try {
            count(stats);
        } catch (Exception exception) {
            setState(ExportState.EXPORT_ERROR);
            this.listener.postResult(ExportState.EXPORT_ERROR, stats);
            return;
        }
        if (this.cancelled) {
            setState(ExportState.EXPORT_ERROR);
        } else {
            setState(current == ExportState.EXPORT_SCANNING ? ExportState.EXPORT_WAIT : ExportState.EXPORT_DONE);
        }
        this.listener.postResult(getState(), stats);
    }

    /**
     * Adds up the descriptors before the limit, by kind; a kind is counted when files is empty or
     * names it.
     */
    public void count(ExportStats stats) {
        ConversationStore store = this.twinmeContext.evroren.conversationService.database;
        DescriptorType[] types = DescriptorType.values();
        try (Cursor2 cursor = store.schema.database.rawQuery2("SELECT d.descriptorType, d.content, d.path FROM descriptor AS d WHERE d.creationDate<?", new String[]{Long.toString(this.limit)})) {
            while (!this.cancelled && cursor.moveToNext()) {
                int type = cursor.getInt(0);
                if (type < 0 || type >= types.length || !isExported(types[type].name())) {
                    continue;
                }
                String path = cursor.getString(2);
                long size = path != null ? new File(path).length() : 0L;
                switch (types[type]) {
                    case DESCRIPTOR: {
                        String content = cursor.getString(1);
                        stats.messageSize += content != null ? content.length() : 0;
                        break;
                    }
                    case IMAGE_DESCRIPTOR:
                        stats.imageCount++;
                        stats.imageSize += size;
                        break;
                    case VIDEO_DESCRIPTOR:
                        stats.videoCount++;
                        stats.videoSize += size;
                        break;
                    case AUDIO_DESCRIPTOR:
                        stats.audioCount++;
                        stats.audioSize += size;
                        break;
                    case NAMED_FILE_DESCRIPTOR:
                        stats.fileCount++;
                        stats.fileSize += size;
                        break;
                    default:
                        break;
                }
            }
        }
    }

    private boolean isExported(String kind) {
        ExportFile[] kinds = this.files;
        if (kinds == null || kinds.length == 0) {
            return true;
        }
        for (ExportFile file : kinds) {
            if (file.name().equals(kind)) {
                return true;
            }
        }
        return false;
    }
}
