package unnamed;

import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The export's work on the executor's thread. A pass counts the descriptors of the chosen kinds
 * that the exporter's conversations hold before the limit, with the sizes of their texts and
 * files; a scan then waits for the user, an export writes them into its document and ends. The state and the counts go to the owner of the exporter.
 */
public final class ExportWorker {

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

    /**
     * A pass over the conversations that the exporter selected, on the executor's thread.
     */
    public void run(ExportExecutor exporter) {
        ExportState current = getState();
        if (current != ExportState.EXPORT_SCANNING && current != ExportState.EXPORT_EXPORTING) {
            return;
        }
        ExportStats stats = new ExportStats();
        // An export writes its document: a folder a conversation, its messages in messages.txt and
        // its files beside them.
        try (ZipOutputStream zip = current == ExportState.EXPORT_EXPORTING ? new ZipOutputStream(this.twinmeContext.context.getContentResolver().openOutputStream(this.output)) : null) {
            ConversationStore store = this.twinmeContext.evroren.conversationService.database;
            int index = 0;
            for (ConversationEvent conversation : conversations(exporter)) {
                String folder = "conversation-" + (++index) + "/";
                StringBuilder messages = new StringBuilder();
                for (Object descriptor : store.listDescriptors(conversation, null, 3, this.limit, Integer.MAX_VALUE)) {
                    if (this.cancelled) {
                        break;
                    }
                    if (isExported(((Descriptor) descriptor).getType().name())) {
                        add(stats, (Descriptor) descriptor);
                        if (zip != null) {
                            write(zip, folder, messages, (Descriptor) descriptor);
                        }
                    }
                }
                if (zip != null && messages.length() > 0) {
                    zip.putNextEntry(new ZipEntry(folder + "messages.txt"));
                    zip.write(messages.toString().getBytes(StandardCharsets.UTF_8));
                    zip.closeEntry();
                }
            }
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
     * The conversations that the exporter selected: those of the contacts and groups that it
     * found, else all that it collected.
     */
    public static ArrayList<ConversationEvent> conversations(ExportExecutor exporter) {
        ArrayList<ConversationEvent> result = new ArrayList<>();
        if (exporter.descriptors == null && exporter.resources == null) {
            if (exporter.exportedItems != null) {
                result.addAll(exporter.exportedItems);
            }
            return result;
        }
        ConversationStore store = exporter.dispatcher.evroren.conversationService.database;
        for (List subjects : new List[]{exporter.descriptors, exporter.resources}) {
            for (Object subject : subjects != null ? subjects : new ArrayList()) {
                ConversationEvent conversation = store.getExistingConversation((ContactEntry) subject);
                if (conversation != null) {
                    result.add(conversation);
                }
            }
        }
        return result;
    }

    /**
     * Counts the descriptor under its kind: a message by the length of its text, a file by its size.
     */
    public static void add(ExportStats stats, Descriptor descriptor) {
        if (descriptor instanceof VideoDescriptor) {
            stats.videoCount++;
            stats.videoSize += ((MediaDescriptor) descriptor).length;
        } else if (descriptor instanceof AudioDescriptor) {
            stats.audioCount++;
            stats.audioSize += ((MediaDescriptor) descriptor).length;
        } else if (descriptor instanceof NamedFileDescriptor) {
            stats.fileCount++;
            stats.fileSize += ((MediaDescriptor) descriptor).length;
        } else if (descriptor instanceof MediaDescriptor) {
            stats.imageCount++;
            stats.imageSize += ((MediaDescriptor) descriptor).length;
        } else if (descriptor instanceof ObjectDescriptor && ((ObjectDescriptor) descriptor).description != null) {
            stats.messageCount++;
            stats.messageSize += ((ObjectDescriptor) descriptor).description.length();
        }
    }

    /**
     * Writes a descriptor into the export: a message as a line of messages.txt (its time and
     * text), a file as an entry of its own, named by its time and name.
     */
    public static void write(ZipOutputStream zip, String folder, StringBuilder messages, Descriptor descriptor) throws IOException {
        if (descriptor instanceof MediaDescriptor) {
            String path = ((MediaDescriptor) descriptor).getPath();
            if (path != null && new File(path).isFile()) {
                zip.putNextEntry(new ZipEntry(folder + descriptor.createdTime + "-" + ((MediaDescriptor) descriptor).getFileName()));
                Files.copy(new File(path).toPath(), zip);
                zip.closeEntry();
            }
        } else if (descriptor instanceof ObjectDescriptor && ((ObjectDescriptor) descriptor).description != null) {
            messages.append(DateFormat.getDateTimeInstance().format(new Date(descriptor.createdTime))).append(' ')
                    .append(((ObjectDescriptor) descriptor).description).append('\n');
        }
    }

    /** The document that an export writes. */
    public volatile Uri output;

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
