package unnamed;

/**
 * A command pushed to a peer of a conversation as a transient descriptor: it is sent once and not
 * kept, and carries the wall-clock time at which it was sent.
 */
public final class CommandDescriptorImpl extends Descriptor {
    // our own id: the code doesn't give the original's
    public static final java.util.UUID SCHEMA_ID = java.util.UUID.fromString("642b444f-1672-45f4-b972-a1f9519356b2");

    /**
     * Version 2: the common part, then the time at which the command was sent.
     */
    public static final VersionedIdCodec SERIALIZER = new VersionedIdCodec(SCHEMA_ID, 2, CommandDescriptorImpl.class, (byte) 0) {
        @Override
        public Object deserialize(ActionDispatcher dispatcher, ProtocolHelper reader) {
            Descriptor common = (Descriptor) super.deserialize(dispatcher, reader);
            CommandDescriptorImpl descriptor = new CommandDescriptorImpl(common.id, common.createdTime);
            descriptor.requestTime = reader.readVarLong();
            return descriptor;
        }

        @Override
        public void serialize(ActionDispatcher dispatcher, ProtocolHelper writer, Object object) throws CodecException {
            super.serialize(dispatcher, writer, object);
            writer.writeVarLong(((CommandDescriptorImpl) object).requestTime);
        }
    };

    public long requestTime;

    public CommandDescriptorImpl(DescriptorId descriptorId, long createdTimestamp) {
        super(descriptorId, createdTimestamp, 0L, null, null);
    }

    @Override
    public ExportFile getType() {
        return ExportFile.TRANSIENT_OBJECT_DESCRIPTOR;
    }
}
