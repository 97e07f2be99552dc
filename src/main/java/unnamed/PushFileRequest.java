/*
 * A "push-file" request that adds a MediaDescriptor to the IQBase fields. TYPE is its
 * DescriptorSerializer, built with PUSH_FILE_SCHEMA_ID, version 6 and kind 5.
 */
package unnamed;

public final class PushFileRequest extends IQBase {
    public static final DescriptorSerializer TYPE = new DescriptorSerializer(SchemaIds.PUSH_FILE_SCHEMA_ID, 6, PushFileRequest.class, (byte) 5);
    public final MediaDescriptor fileDescriptor;

    public PushFileRequest(String from, String to, long id, int majorVersion, int minorVersion, MediaDescriptor fileDescriptor) {
        super(from, to, id, "push-file", majorVersion, minorVersion);
        this.fileDescriptor = fileDescriptor;
    }

    @Override
    public final void appendFields(StringBuilder sb) {
        super.appendFields(sb);
        sb.append(" fileDescriptorImpl=");
        sb.append(this.fileDescriptor);
        // Each appended field ends with a newline, so toString shows one field per line after the
        // header.
        sb.append("\n");
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("PushFileIQ\n");
        appendFields(sb);
        return sb.toString();
    }

    /**
     * Copies the fields of an existing IQBase and attaches the descriptor.
     */
    public PushFileRequest(IQBase base, MediaDescriptor fileDescriptor) {
        super(base);
        this.fileDescriptor = fileDescriptor;
    }
}
