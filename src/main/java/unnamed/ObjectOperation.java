package unnamed;

import java.io.ByteArrayOutputStream;

/**
 * Queues the push of a message (an object descriptor) to a conversation's peer, as a push-object IQ.
 */
public final class ObjectOperation extends PendingOperation {
    // The type that the packets of this operation are queued with: our own id.
    public static final int PACKET_TYPE = 7;

    public volatile Descriptor descriptor;

    public ObjectOperation(MemberConversation member, ObjectDescriptor descriptor) {
        super(SyncOperation.PUSH_OBJECT, member, descriptor);
        this.descriptor = descriptor;
    }

    @Override
    public final ErrorCode onPreCheck(IqEnvelope envelope) throws CodecException {
        Descriptor descriptor = this.descriptor;
        if (descriptor == null) {
            descriptor = envelope.getDescriptor(this.sourceId);
            this.descriptor = descriptor;
        }
        if (!(descriptor instanceof ObjectDescriptor) || !envelope.isValid(descriptor)) {
            return ErrorCode.EXPIRED;
        }
        // The request id is kept in sentTime, as the other pushes keep it, and the packet carries it.
        long identifier = envelope.newRequestId();
        this.sentTime = identifier;
        int major = envelope.getMajorVersion();
        PushObjectIQ iq = new PushObjectIQ(envelope.connection.getSourceId(), envelope.connection.getTargetId(), identifier, major,
                envelope.getMinorVersion(major), (ObjectDescriptor) descriptor);
        ByteArrayOutputStream output = new ByteArrayOutputStream(1024);
        ProtocolHelper writer = new ProtocolHelper(output);
        writer.writeRaw(0, 1, PacketHeader.DEFAULT);
        PushObjectIQ.SERIALIZER.serialize(envelope.serializerFactory, writer, iq);
        envelope.sendBytes(PACKET_TYPE, output.toByteArray());
        return ErrorCode.QUEUED;
    }
}
