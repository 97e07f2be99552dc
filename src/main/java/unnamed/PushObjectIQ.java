/*
 * Request that carries an ObjectDescriptor, with one serializer shared by the whole class. It can
 * be built from explicit header fields, where the request name depends on the major version, or by
 * copying an existing IQBase and attaching a descriptor. toString writes a class header line and
 * then everything appendTo adds: the base fields followed by the descriptor.
 */
package unnamed;

public final class PushObjectIQ extends IQBase {

    public static final DescriptorSerializer SERIALIZER = new DescriptorSerializer(SchemaIds.pushObject, 4, PushObjectIQ.class, (byte) 7);

    public final ObjectDescriptor objectDescriptor;

    public PushObjectIQ(String from, String to, long requestId, int majorVersion, int minorVersion, ObjectDescriptor objectDescriptor) {
        // A major version of 1 selects the prefixed name "evroren:conversation:push-object"; any
        // other value uses "push-object".
        super(from, to, requestId, majorVersion == 1 ? "evroren:conversation:push-object" : "push-object", majorVersion, minorVersion);

        this.objectDescriptor = objectDescriptor;
    }

    /**
     * Takes every header field from iq through super(iq) and attaches the given descriptor.
     */
    public PushObjectIQ(IQBase iq, ObjectDescriptor descriptor) {
        super(iq);

        objectDescriptor = descriptor;
    }

    @Override
    public final void appendTo(StringBuilder append) {
        super.appendTo(append);

        // The descriptor is appended through StringBuilder.append(Object), which writes "null"
        // when there is no descriptor.
        append.append(" objectDescriptorImpl=");
        append.append(objectDescriptor);
        append.append("\n");
    }

    @Override
    public final String toString() {
        final StringBuilder append = new StringBuilder();
        append.append("PushObjectIQ\n");

        appendTo(append);

        return append.toString();
    }
}
