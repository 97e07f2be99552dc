package unnamed;

import java.io.File;
import java.util.UUID;

/**
 * A descriptor that carries a file: its length, how much of it has arrived, where it is kept and
 * what it is. The file sits in the conversation folder once received; until then bytesWritten
 * tells how far the transfer went. The stored content holds the length and then the extra info,
 * one field a line.
 */
public class MediaDescriptor extends Descriptor implements MediaObject {

    /**
     * The twincode of the author; replyTo and sendTo as the media codecs carry them.
     */
    public UUID ownerId;
    public DescriptorId replyTo;
    public long sendTo;

    public long createdTimestamp;
    public long mediaTimestamp;
    public String description;
    public boolean copyAllowed;
    public boolean deleted;
    public int flags;

    public long length;
    public long totalSize;
    public long bytesWritten;
    public long duration;
    public String path;
    public String fileName;
    public String extension;
    public String mimeType;
    public String extraInfo;
    public long width;
    public long height;
    public boolean hasThumbnail;
    public boolean isPublic;
    public boolean isLocal;

    /**
     * A descriptor of the database: its times, its flags and how much of the file was written.
     */
    public MediaDescriptor(DescriptorId descriptorId, long conversationId, UUID ownerId, DescriptorId replyTo, long createdTimestamp,
                           long updatedTimestamp, long sentTimestamp, long receivedTimestamp, long readTimestamp, long deletedTimestamp,
                           long peerDeletedTimestamp, long expireTimeout, int flags, long bytesWritten) {

        super(descriptorId, conversationId, ownerId, replyTo, createdTimestamp, sentTimestamp, receivedTimestamp, readTimestamp,
                updatedTimestamp, peerDeletedTimestamp, deletedTimestamp, expireTimeout);

        this.ownerId = ownerId;
        this.replyTo = replyTo;
        this.createdTimestamp = createdTimestamp;
        this.flags = flags;
        this.bytesWritten = bytesWritten;
    }

    /**
     * A new descriptor of a file we send: its length and its send time.
     */
    public MediaDescriptor(UUID ownerId, long conversationId, long createdTimestamp, DescriptorId descriptorId, String path,
                           String mimeType, long length, long sentTimestamp, boolean copyAllowed, boolean isLocal) {

        super(descriptorId, conversationId, ownerId, null, createdTimestamp, sentTimestamp, 0L, 0L, 0L, 0L, 0L, 0L);

        this.ownerId = ownerId;
        this.createdTimestamp = createdTimestamp;
        this.path = path;
        this.mimeType = mimeType;
        this.length = length;
        this.totalSize = length;
        this.copyAllowed = copyAllowed;
        this.isLocal = isLocal;
        this.extension = extensionOf(path);
    }

    /**
     * A descriptor as the media codec reads it: the sender and sequence make its id.
     */
    public MediaDescriptor(UUID sender, long sequence, long createdTimestamp, UUID ownerId, DescriptorId replyTo, boolean copyAllowed,
                           boolean deleted, long sendTo, long expireTimeout, long mediaTimestamp, String description) {

        super(new DescriptorId(0L, sender, sequence), createdTimestamp, expireTimeout, null, replyTo);

        this.ownerId = ownerId;
        this.replyTo = replyTo;
        this.createdTimestamp = createdTimestamp;
        this.copyAllowed = copyAllowed;
        this.deleted = deleted;
        this.sendTo = sendTo;
        this.mediaTimestamp = mediaTimestamp;
        this.description = description;
    }

    /**
     * The media part read after the common part of another descriptor.
     */
    public MediaDescriptor(Descriptor descriptor, String path, String mimeType, long length, long duration, boolean isLocal) {

        super(descriptor);

        this.path = path;
        this.mimeType = mimeType;
        this.length = length;
        this.totalSize = length;
        this.duration = duration;
        this.isLocal = isLocal;
        // The wire's last flag is the sender's permission to copy the file.
        this.copyAllowed = isLocal;
        this.extension = extensionOf(path);
    }

    /**
     * A descriptor of an older record format: its schema and version, its time, the author and
     * sequence that make its id, its expiry and send time, what it answers and its text.
     */
    public MediaDescriptor(long schemaVersion, long createdTimestamp, long sequence, long expireTimeout, long sentTimestamp,
                           DescriptorId replyTo, String description, String fileName, UUID schemaId, UUID ownerId,
                           boolean deleted, boolean copyAllowed) {

        super(schemaId, schemaVersion, createdTimestamp, null, new DescriptorId(0L, ownerId, sequence), sentTimestamp, expireTimeout);

        this.ownerId = ownerId;
        this.replyTo = replyTo;
        this.createdTimestamp = createdTimestamp;
        this.description = description;
        this.fileName = fileName;
        this.extension = extensionOf(fileName);
        this.deleted = deleted;
        this.copyAllowed = copyAllowed;
    }

    /**
     * A copy of another media descriptor under a new id and conversation; a copy made for the
     * database keeps what was already written of the file.
     */
    public MediaDescriptor(DescriptorId descriptorId, long conversationId, MediaDescriptor descriptor, boolean inDatabase) {

        super(descriptor);

        this.descriptorId = descriptorId;
        this.id = descriptorId;
        this.conversationId = conversationId;
        copyMedia(descriptor);
        if (!inDatabase) {
            this.bytesWritten = 0L;
            this.path = null;
        }
    }

    /**
     * A copy of another media descriptor; copyAll keeps the file and the transfer state.
     */
    public MediaDescriptor(MediaDescriptor descriptor, boolean copyAll) {

        super(descriptor);

        copyMedia(descriptor);
        if (!copyAll) {
            this.bytesWritten = 0L;
            this.path = null;
        }
    }

    private void copyMedia(MediaDescriptor descriptor) {

        this.ownerId = descriptor.ownerId;
        this.replyTo = descriptor.replyTo;
        this.sendTo = descriptor.sendTo;
        this.createdTimestamp = descriptor.createdTimestamp;
        this.mediaTimestamp = descriptor.mediaTimestamp;
        this.description = descriptor.description;
        this.copyAllowed = descriptor.copyAllowed;
        this.flags = descriptor.flags;
        this.length = descriptor.length;
        this.totalSize = descriptor.totalSize;
        this.bytesWritten = descriptor.bytesWritten;
        this.duration = descriptor.duration;
        this.path = descriptor.path;
        this.fileName = descriptor.fileName;
        this.extension = descriptor.extension;
        this.mimeType = descriptor.mimeType;
        this.extraInfo = descriptor.extraInfo;
        this.width = descriptor.width;
        this.height = descriptor.height;
        this.hasThumbnail = descriptor.hasThumbnail;
        this.isPublic = descriptor.isPublic;
        this.isLocal = descriptor.isLocal;
    }

    /**
     * The extra info field as stored; an empty one is none.
     */
    public static String parseExtraInfo(String value) {

        return value == null || value.isEmpty() ? null : value;
    }

    private static String extensionOf(String name) {

        if (name == null) {
            return null;
        }
        int slash = name.lastIndexOf('/');
        int dot = name.lastIndexOf('.');
        return dot > slash + 1 && dot < name.length() - 1 ? name.substring(dot + 1) : null;
    }

    @Override
    public ExportFile getType() {

        return ExportFile.FILE_DESCRIPTOR;
    }

    @Override
    public int getFlags() {

        // Bit 1 is the permission to copy, as the store keeps it.
        return flags | (copyAllowed ? 1 : 0);
    }

    @Override
    public String getDescription() {

        return description;
    }

    public String getPath() {

        return path;
    }

    /**
     * The file's path relative to the app's files folder, where the conversation keeps it under
     * conversations/<cid>/.
     */
    public String getRelativePath() {

        File file = new File(path);
        return "conversations/" + file.getParentFile().getName() + "/" + file.getName();
    }

    /**
     * The name the file is shown under: its own name, else the last part of its path.
     */
    public String getFileName() {

        if (fileName != null) {
            return fileName;
        }
        return path == null ? null : new File(path).getName();
    }

    /**
     * True once all of the file has arrived.
     */
    public boolean isComplete() {

        return bytesWritten >= length;
    }

    /**
     * True when the file is on this device and can be opened.
     */
    public boolean isAvailable() {

        return !deleted && path != null && new File(path).exists();
    }

    /**
     * The content to store: the length, then the extra info.
     */
    public String describe() {

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(length);
        stringBuilder.append("\n");
        Descriptor.appendField(extraInfo, stringBuilder);
        return stringBuilder.toString();
    }

    /**
     * A copy under a new id and conversation.
     */
    public Descriptor copy(DescriptorId descriptorId, long conversationId, boolean inDatabase) {

        return new MediaDescriptor(descriptorId, conversationId, this, inDatabase);
    }

    @Override
    public void deleteFiles(File folder) {

        if (path != null) {
            File file = new File(path);
            if (file.exists() && !file.delete()) {
                file.deleteOnExit();
            }
        }
    }

    @Override
    public void appendTo(StringBuilder stringBuilder) {

        super.appendTo(stringBuilder);
        stringBuilder.append(" path=").append(path).append('\n');
        stringBuilder.append(" length=").append(length).append('\n');
        stringBuilder.append(" bytesWritten=").append(bytesWritten).append('\n');
    }

    /**
     * The generic file's schema (our own server's id) and its version 3 serializer.
     */
    public static final UUID SCHEMA_ID = UUID.fromString("25262464-9ef6-4a44-ba01-d9ece5daf5c5");
    public static final TypedObjectSerializer SERIALIZER = new TypedObjectSerializer(SCHEMA_ID, 3, MediaDescriptor.class, (byte) 2);
}
