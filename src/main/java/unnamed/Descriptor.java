package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * A conversation descriptor: one message, file, call or other item of a conversation, with the
 * times at which it was created, sent, received, read and deleted on each side. Readers of several
 * formats name the same times differently; each constructor fills every name of a time.
 */
public abstract class Descriptor extends DescriptorImpl {

    /** The id of the descriptor; descriptorId holds the same id. */
    public DescriptorId id;
    /** The id of the descriptor this one answers, until replyTo is loaded. */
    public DescriptorId replyToId;
    public UUID sendTo;
    public UUID twincodeOutboundId;
    public long conversationId;
    public long sequence;
    public long timestamp;
    public long createdTime;
    public long updatedTimestamp;
    public long sentTime;
    public long sendDate;
    public long receivedTime;
    public long receiveDate;
    public long receivedTimestamp;
    public long deliveredTime;
    public long readTime;
    public long revokedTime;
    public long deletedTimestamp;
    public long expireTimeout;
    public long timeout;
    /** The reactions of every originator, as the store read them last; null until it reads them. */
    public ArrayList<AnnotationEntry> annotations;

    /**
     * A descriptor read from a record of the given schema that holds its send time and expiry.
     */
    protected Descriptor(UUID schemaId, long schemaVersion, long createdTimestamp, UUID sendTo, DescriptorId descriptorId,
                         long sendTimestamp, long expireTimeout) {

        super(descriptorId, null);
        this.sendTo = sendTo;
        setTimes(createdTimestamp, 0, sendTimestamp, 0, 0, 0, 0, expireTimeout);
    }

    /**
     * A new descriptor that we are about to send.
     */
    protected Descriptor(DescriptorId descriptorId, long createdTimestamp, long expireTimeout, UUID sendTo, DescriptorId replyTo) {

        super(descriptorId, null);
        this.sendTo = sendTo;
        this.replyToId = replyTo;
        setTimes(createdTimestamp, 0, 0, 0, 0, 0, 0, expireTimeout);
    }

    /**
     * A descriptor of the database, with all its times.
     */
    protected Descriptor(DescriptorId descriptorId, long conversationId, UUID twincodeOutboundId, DescriptorId replyTo,
                         long createdTimestamp, long sendTimestamp, long receiveTimestamp, long readTimestamp,
                         long updateTimestamp, long peerDeleteTimestamp, long deleteTimestamp, long expireTimeout) {

        super(descriptorId, null);
        this.conversationId = conversationId;
        this.replyToId = replyTo;
        this.twincodeOutboundId = twincodeOutboundId;
        setTimes(createdTimestamp, updateTimestamp, sendTimestamp, receiveTimestamp, readTimestamp, peerDeleteTimestamp,
                deleteTimestamp, expireTimeout);
    }

    /**
     * A copy of the common part of another descriptor.
     */
    protected Descriptor(Descriptor descriptor) {

        super(descriptor.descriptorId, descriptor.replyTo);
        this.replyToId = descriptor.replyToId;
        this.mediaTime = descriptor.mediaTime;
        this.mediaSize = descriptor.mediaSize;
        this.sendTo = descriptor.sendTo;
        this.twincodeOutboundId = descriptor.twincodeOutboundId;
        this.conversationId = descriptor.conversationId;
        this.sequence = descriptor.sequence;
        setTimes(descriptor.timestamp, descriptor.updatedTimestamp, descriptor.sentTime, descriptor.receivedTime,
                descriptor.readTime, descriptor.revokedTime, descriptor.deletedTimestamp, descriptor.expireTimeout);
        this.deliveredTime = descriptor.deliveredTime;
    }

    private void setTimes(long created, long updated, long sent, long received, long read, long peerDeleted,
                          long deleted, long expireTimeout) {

        this.id = descriptorId;
        this.reference = descriptorId;
        this.timestamp = created;
        this.createdTime = created;
        this.updatedTimestamp = updated;
        this.sentTime = sent;
        this.sendDate = sent;
        this.receivedTime = received;
        this.receiveDate = received;
        this.receivedTimestamp = received;
        this.deliveredTime = received;
        this.readTime = read;
        this.revokedTime = peerDeleted;
        this.deletedTimestamp = deleted;
        this.expireTimeout = expireTimeout;
        this.timeout = expireTimeout;
    }

    /**
     * The flags that the descriptor stores with it; the common part has none.
     */
    public int getFlags() {

        return 0;
    }

    /**
     * The text of the descriptor, if it has one; the common part has none.
     */
    public String getDescription() {

        return null;
    }

    /**
     * Deletes the files that the descriptor keeps in the conversation folder. The common part
     * keeps none; the kinds with files override this.
     */
    public void deleteFiles(File folder) {
    }

    /**
     * A copy with a new id for forwarding, or null when this kind of descriptor can't be forwarded.
     */
    public Descriptor copyWith(DescriptorId descriptorId, long timestamp, boolean copyAllowed) {

        return null;
    }

    /**
     * Appends the common part, one field a line.
     */
    public void appendTo(StringBuilder stringBuilder) {

        stringBuilder.append(" descriptorId=").append(descriptorId).append('\n');
        stringBuilder.append(" createdTimestamp=").append(timestamp).append('\n');
        stringBuilder.append(" sentTimestamp=").append(sentTime).append('\n');
        stringBuilder.append(" receivedTimestamp=").append(receivedTime).append('\n');
        stringBuilder.append(" readTimestamp=").append(readTime).append('\n');
        stringBuilder.append(" deletedTimestamp=").append(deletedTimestamp).append('\n');
        stringBuilder.append(" expireTimeout=").append(expireTimeout).append('\n');
    }

    //
    // The content of a descriptor is stored as text, one field a line; a backslash escapes a
    // backslash or a line break inside a field.
    //

    public static void appendField(String value, StringBuilder stringBuilder) {

        if (value == null) {
            return;
        }
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '\\') {
                stringBuilder.append("\\\\");
            } else if (c == '\n') {
                stringBuilder.append("\\n");
            } else {
                stringBuilder.append(c);
            }
        }
    }

    public static void appendToString(String value, StringBuilder stringBuilder) {

        appendField(value, stringBuilder);
    }

    public static String[] split(String content) {

        List<String> fields = new ArrayList<>();
        if (content == null) {
            return new String[0];
        }
        StringBuilder field = new StringBuilder();
        for (int i = 0; i < content.length(); i++) {
            char c = content.charAt(i);
            if (c == '\\' && i + 1 < content.length()) {
                char next = content.charAt(++i);
                field.append(next == 'n' ? '\n' : next);
            } else if (c == '\n') {
                fields.add(field.toString());
                field.setLength(0);
            } else {
                field.append(c);
            }
        }
        fields.add(field.toString());
        return fields.toArray(new String[0]);
    }

    public static String readString(String defaultValue, String[] fields, int index) {

        return index < fields.length ? fields[index] : defaultValue;
    }

    /**
     * A number field; a missing or malformed one reads as 0.
     */
    public static long readField(String[] fields, int index) {

        if (index >= fields.length) {
            return 0;
        }
        try {
            return Long.parseLong(fields[index].trim());
        } catch (NumberFormatException exception) {
            return 0;
        }
    }

    /** The id by which calls and replies refer to this descriptor. */
    public DescriptorId reference;

    /**
     * A descriptor of the old conversationDescriptor table. No code in the tree writes that table's
     * content and timestamps blobs, so their layout is unknown and none is read: the migration skips
     * the row.
     */
    public static Descriptor decode(ActionDispatcher dispatcher, UUID twincodeOutboundId, long sequenceId, long createdTimestamp,
                                    byte[] content, byte[] timestamps) {
        return null;
    }

    /** The number that the descriptor table's value column keeps for this kind; none here. */
    public long getValue() {
        return 0L;
    }

    /** The text that the descriptor table's content column keeps for this kind; none here. */
    public String serializeContent() {
        return null;
    }
}
