/*
 * Sends a geolocation descriptor to a peer as a pending operation, picking the wire form from what
 * the peer supports. onPreCheck first secures a valid descriptor, loading it by sourceId when none
 * was given, and stores a fresh request id in sentTime. Peers with feature 21 or 12 get the
 * descriptor wrapped and sent as a message. Others get a PushGeolocationIQ packet, which needs
 * protocol 2.8 and a descriptor with no reply, expiry or recipient.
 */
package unnamed;

import androidx.annotation.NonNull;

import java.io.ByteArrayOutputStream;
import java.util.UUID;

public final class GeolocationPushAction extends PendingOperation {

    public static final UUID GEOLOCATION_SCHEMA_ID = UUID.fromString("705be6f2-c157-4f75-8325-e0e70bd04312");

    // Warning: this attribute can be null
    public volatile GeolocationDescriptor descriptor;

    /**
     * Leaves descriptor null, so the first onPreCheck loads it by sourceId.
     */
    public GeolocationPushAction(long stamp, @NonNull OperationType conversationImpl,
                            @NonNull TableRowId updateDescriptorId, long createdTimestamp, long sequenceId) {

        super(stamp, conversationImpl, updateDescriptorId, createdTimestamp, sequenceId);
    }

    public GeolocationPushAction(MemberConversation groupMemberImpl, GeolocationDescriptor descriptor) {

        super(SyncOperation.PUSH_GEOLOCATION, groupMemberImpl, descriptor);

        this.descriptor = descriptor;
    }

    @Override
    public final ErrorCode onPreCheck(@NonNull IqEnvelope sender) throws CodecException {

        final ErrorCode error = ErrorCode.EXPIRED;

        // The volatile field is read once into a local, so every check below uses one value; after
        // a lazy load the field is filled in, and later checks skip the lookup.
        GeolocationDescriptor descriptor = this.descriptor;
        // A missing or non-geolocation descriptor ends the check as EXPIRED, and so does one the
        // sender finds invalid.
        if (descriptor == null) {
            final Descriptor d = sender.loadDescriptor(sourceId);
            if (!(d instanceof GeolocationDescriptor)) {
                return error;
            }
            descriptor = (GeolocationDescriptor) d;
            this.descriptor = descriptor;
        }

        if (!sender.isValid(descriptor)) {
            return error;
        }

        final long requestId = sender.newRequestId();
        sentTime = requestId;

        // Feature 21 is tried before 12, so a peer with both gets the V3 serializer; either form
        // goes out as message 12 and returns QUEUED.
        if (sender.isSupported(21)) {
            final InvitationCodeDescriptor descriptor2 = new InvitationCodeDescriptor(InvitationCodeDescriptor.SERIALIZER_V3, requestId, descriptor);
            sender.sendMessage(12, descriptor2);
            return ErrorCode.QUEUED;

        } else if (sender.isSupported(12)) {
            final InvitationCodeDescriptor descriptor2 = new InvitationCodeDescriptor(InvitationCodeDescriptor.SERIALIZER_V2, requestId, descriptor);
            sender.sendMessage(12, descriptor2);
            return ErrorCode.QUEUED;
        }

        // On the legacy path a reply, an expiry or a recipient is refused: the descriptor is
        // marked unsupported and the peer is reported as lacking the feature.
        if (descriptor.replyTo != null || descriptor.expireTimeout != 0L || descriptor.sendTo != null) {
            sender.markUnsupported(descriptor);
            return ErrorCode.FEATURE_NOT_SUPPORTED_BY_PEER;
        }

        final int majorVersion = sender.getMajorVersion();
        final int minorVersion = sender.getMinorVersion(majorVersion);
        final PushGeolocationIQ push = new PushGeolocationIQ(sender.connection.getSourceId(), sender.connection.getTargetId(), requestId, majorVersion, minorVersion, descriptor);

        final ActionDispatcher ed = sender.dispatcher;
        final ByteArrayOutputStream outputStream = new ByteArrayOutputStream(1024);
        final ProtocolHelper encoder = new ProtocolHelper(outputStream);
        encoder.writeRaw(0, 1, PacketHeader.DEFAULT);
        // Only major version 2 with minor 8 or more is sent; 2.7 and 3.0 both fall through to
        // throwUnsupportedOp.
        if (majorVersion == 2 && minorVersion >= 8) {
            PushGeolocationIQ.SERIALIZER.serialize(ed, encoder, push);
            sender.sendPacket(12, outputStream.toByteArray());
            return ErrorCode.QUEUED;
        }

        WavExtractorsFactory.throwUnsupportedOp("Need 2.8 version at least");
        return null;
    }

    @Override
    public final boolean isCompatible(Descriptor descriptor) {

        return true;
    }

    @NonNull
    @Override
    public final String toString() {

        return "";
    }
}
