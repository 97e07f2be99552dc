/*
 * Pending operation that pushes a participant twincode descriptor to a peer. onPreCheck takes the
 * held descriptor, or fetches it from the envelope by sourceId, validates it and draws a request
 * id that it stores in sentTime. It then picks the wire form from the peer's capabilities: an
 * AttributeSerializer object in one of two variants, or a raw PushTwincodeIQ2 packet for version
 * 2.10 or later. It returns QUEUED when something was sent and an error code otherwise. The second
 * constructor takes no descriptor, so onPreCheck must fetch one.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.util.UUID;

public final class PushTwincodeIQ extends PendingOperation {
    public static final UUID SCHEMA_ID = UUID.fromString("c8ac4c45-525c-44d4-bf44-f542c9928a7a");
    /**
     * Null after the second constructor until onPreCheck fills it from the envelope, and reused
     * after that; volatile makes that write visible across threads.
     */
    public volatile ParticipantRecord twincode;

    public PushTwincodeIQ(MemberConversation subject, ParticipantRecord descriptor) {
        super(SyncOperation.PUSH_TWINCODE, subject, descriptor);
        this.twincode = descriptor;
    }

    @Override
    public final boolean isCompatible(Descriptor descriptor) {
        return true;
    }

    @Override
    public final ErrorCode onPreCheck(IqEnvelope envelope) throws CodecException {
        ErrorCode errorCode = ErrorCode.EXPIRED;
        ParticipantRecord descriptor = this.twincode;
        // A descriptor that is missing, not a ParticipantRecord or rejected by the envelope ends
        // the check as EXPIRED.
        if (descriptor == null) {
            Descriptor descriptor2 = envelope.getDescriptor(this.sourceId);
            if (descriptor2 instanceof ParticipantRecord) {
                descriptor = (ParticipantRecord) descriptor2;
                this.twincode = descriptor;
            } else {
                return errorCode;
            }
        }
        if (!envelope.isValid(descriptor)) {
            return errorCode;
        }
        // The id is drawn once and used by whichever format is sent, and it is stored in sentTime
        // even when the peer then turns out unsupported.
        long identifier = envelope.newRequestId();
        this.sentTime = identifier;
        ErrorCode errorCode2 = ErrorCode.QUEUED;
        // Capabilities are tested with 18 first, which sends the encoder variant, then 12, which
        // sends the decoder variant; both go out as object type 13.
        if (envelope.supports(18)) {
            envelope.sendObject(13, new AttributeSerializer(AttributeSerializer.encoder, identifier, descriptor));
            return errorCode2;
        } else if (envelope.supports(12)) {
            envelope.sendObject(13, new AttributeSerializer(AttributeSerializer.decoder, identifier, descriptor));
            return errorCode2;
        } else if (descriptor.sendTo != null || descriptor.expireTimeout != 0 || descriptor.replyTo != null) {
            envelope.markUnsupported(descriptor);
            return ErrorCode.FEATURE_NOT_SUPPORTED_BY_PEER;
        } else {
            int major = envelope.getMajorVersion();
            int minor = envelope.getMinorVersion(major);
            PushTwincodeIQ2 iqValue = new PushTwincodeIQ2(envelope.connection.getSourceId(), envelope.connection.getTargetId(), identifier, major, minor, descriptor);
            ActionDispatcher serializerFactory = envelope.serializerFactory;
            ByteArrayOutputStream output = new ByteArrayOutputStream(1024);
            ProtocolHelper writer = new ProtocolHelper(output);
            // The packet is written into a buffer with 1024 bytes of initial capacity, starting
            // with the default header, before the version is checked.
            writer.writeRaw(0, 1, PacketHeader.DEFAULT);
            // For example, version 2.12 is serialized and sent as bytes of type 13, while 2.9 or
            // any major other than 2 reaches throwUnsupportedOp and returns null.
            if (major == 2 && minor >= 10) {
                PushTwincodeIQ2.PUSH_TWINCODE_TYPE.serialize(serializerFactory, writer, iqValue);
                envelope.sendBytes(13, output.toByteArray());
                return errorCode2;
            }
            WavExtractorsFactory.throwUnsupportedOp("Need 2.10 version at least");
            return null;
        }
    }

    @Override
    public final String toString() {
        return "To";
    }

    public PushTwincodeIQ(long id, OperationType type, TableRowId identifier, long requestId, long timestamp) {
        super(id, type, identifier, requestId, timestamp);
    }
}
