/*
 * A media descriptor that adds a file name to MediaDescriptor. Its constructors decode stored
 * content, build new descriptors, or copy an existing one. The name is set last in each
 * constructor, after the parent constructor has run. Three codec objects share one type id and
 * differ only in the number 3, 2 or 1 and, for the first, the codec class. describe() puts the
 * name in front of the parent's own description.
 */
package unnamed;

import androidx.annotation.NonNull;

import java.util.UUID;

public final class NamedFileDescriptor extends MediaDescriptor {

    /**
     * One identifier shared by all three codecs below.
     */
    public static final UUID TYPE_ID = UUID.fromString("49fc3005-af8e-43da-925a-00d40889dc98");

    public static final VariantCodec FILE_TYPE_3 = new VariantCodec(TYPE_ID, 3, NamedFileDescriptor.class, (byte) 2);

    public static final VariantSerializer FILE_TYPE_2 = new VariantSerializer(TYPE_ID, 2, NamedFileDescriptor.class, (byte) 2);

    public static final VariantSerializer FILE_TYPE_1 = new VariantSerializer(TYPE_ID, 1, NamedFileDescriptor.class, (byte) 2);

    public final String name;

    /**
     * Decoding constructor: the timestamps and flags go to the parent, and content is split into
     * fields here.
     */
    public NamedFileDescriptor(@NonNull DescriptorId descriptorId, long cursor, UUID ownerId, DescriptorId replyTo, long createdTimestamp, long updatedTimestamp, long sentTimestamp, long receivedTimestamp, long readTimestamp, long deletedTimestamp, long peerDeletedTimestamp, long expireTimeout, int flags, String content, long extraValue) {

        super(descriptorId, cursor, ownerId, replyTo, createdTimestamp, updatedTimestamp, sentTimestamp, receivedTimestamp, readTimestamp, deletedTimestamp, peerDeletedTimestamp, expireTimeout, flags, extraValue);

        // The serialized content holds the name, the length and the extra info, in that order.
        String[] fields = Descriptor.split(content);
        // A missing field 0 gives the default "".
        String fieldName = Descriptor.readString("", fields, 0);
        // The null guard keeps name non-null even if readString returns null.
        name = fieldName != null ? fieldName : "";
        // Fills the inherited length and extraInfo fields, which the parent constructor does not
        // take from content here.
        length = Descriptor.readField(fields, 1);
        extraInfo = MediaDescriptor.parseExtraInfo(Descriptor.readString(null, fields, 2));
    }

    /**
     * Takes the name as given. All other values go to the parent's constructor with the sender
     * first.
     */
    public NamedFileDescriptor(long sequence, long createdTimestamp, long sendTo, long expireTimeout, long mediaTimestamp, @NonNull DescriptorId replyTo, @NonNull String description, @NonNull String name, @NonNull UUID sender, @NonNull UUID ownerId, boolean copyAllowed, boolean deleted) {

        super(sender, sequence, createdTimestamp, ownerId, replyTo, copyAllowed, deleted, sendTo, expireTimeout, mediaTimestamp, description);

        this.name = name;
    }

    /**
     * Builds a descriptor for a file from its path, MIME type and length. False is passed as the
     * parent's last flag.
     */
    public NamedFileDescriptor(@NonNull UUID ownerId, long conversationId, long createdTimestamp, DescriptorId descriptorId, String path, String mimeType, long length, long sentTimestamp, @NonNull String name, boolean copyAllowed) {

        super(ownerId, conversationId, createdTimestamp, descriptorId, path, mimeType, length, sentTimestamp, copyAllowed, false);

        this.name = name;
    }

    /**
     * Copy with a new id and cursor. copy() uses this, so the name carries over.
     */
    public NamedFileDescriptor(@NonNull DescriptorId descriptorId, long cursor, @NonNull NamedFileDescriptor namedFileDescriptor, boolean inDatabase) {

        super(descriptorId, cursor, namedFileDescriptor, inDatabase);

        name = namedFileDescriptor.name;
    }

    /**
     * Copies every field of another descriptor, passing true to the parent.
     */
    public NamedFileDescriptor(@NonNull NamedFileDescriptor namedFileDescriptor) {

        super(namedFileDescriptor, true);

        name = namedFileDescriptor.name;
    }

    /**
     * Gives an existing media descriptor a name, passing false to the parent.
     */
    public NamedFileDescriptor(@NonNull MediaDescriptor mediaDescriptor, @NonNull String desc) {

        super(mediaDescriptor, false);

        name = desc;
    }

    @NonNull
    @Override
    public final Descriptor copy(@NonNull DescriptorId descriptorId, long cursor, boolean inDatabase) {

        return new NamedFileDescriptor(descriptorId, cursor, this, inDatabase);
    }

    @NonNull
    @Override
    public final ExportFile getType() {

        return ExportFile.NAMED_FILE_DESCRIPTOR;
    }

    @NonNull
    @Override
    public final String describe() {

        StringBuilder stringBuilder = new StringBuilder();
        // The name comes first and is separated from the parent's description by a newline.
        Descriptor.appendField(name, stringBuilder);
        stringBuilder.append("\n");
        stringBuilder.append(super.describe());

        return stringBuilder.toString();
    }

    @NonNull
    @Override
    public final String toString() {

        StringBuilder stringBuilder = new StringBuilder();
        // The label is followed by whatever the parent's appendTo writes.
        stringBuilder.append("NamedFileDescriptorImpl\n");
        super.appendTo(stringBuilder);

        return stringBuilder.toString();
    }
}
