/*
 * Pending sync operation that sends one push command and reports it as queued. onPreCheck draws a
 * request id and stamps the request time. When the envelope has flag 17 it wraps the command in a
 * connection item; otherwise it serializes a PushCommandIq into a byte buffer, but only for peers
 * at version 2.11 or later.
 */
package unnamed;

import java.io.ByteArrayOutputStream;

public final class PushCommandOperation extends PendingOperation {
    public final CommandDescriptorImpl pushObject;

    public PushCommandOperation(MemberConversation target, CommandDescriptorImpl pushObject) {
        super(SyncOperation.PUSH_COMMAND, target, pushObject);
        this.pushObject = pushObject;
    }

    @Override
    public final ErrorCode onPreCheck(IqEnvelope envelope) throws CodecException {
        CommandDescriptorImpl pushObject = this.pushObject;
        long requestId = envelope.newRequestId();
        // sentTime receives the request id drawn just above, not a clock value.
        this.sentTime = requestId;
        pushObject.requestTime = System.currentTimeMillis();
        if (envelope.hasFlag(17)) {
            envelope.sendItem(2, new ConnectionItem(PushCommandSchemas.serviceConfig, requestId, new RequestSubject(pushObject.id.twincodeId, pushObject.id.sequenceId, CommandDescriptorImpl.SERIALIZER, pushObject, 0L, pushObject.expireTimeout), 1));
        } else {
            int major = envelope.getMajorVersion();
            int minor = envelope.getMinorVersion(major);
            PushCommandIq iq = new PushCommandIq(envelope.connection.getSourceId(), envelope.connection.getTargetId(), requestId, major, minor, pushObject);
            ActionDispatcher codecContext = envelope.codecContext;
            ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
            ProtocolHelper h = new ProtocolHelper(baos);
            // The packet header goes into the buffer first so that it precedes the serialized IQ.
            h.writeRaw(0, 1, PacketHeader.DEFAULT);
            // Only 2.x peers from 2.11 on accept the binary push command.
            if (major == 2 && minor >= 11) {
                PushCommandIq.PUSH_COMMAND_TYPE.serialize(codecContext, h, iq);
                envelope.sendBytes(2, baos.toByteArray());
            } else {
                // A peer at 2.10 or 3.0 lands here; if the helper returns, onPreCheck reports null
                // instead of QUEUED.
                WavExtractorsFactory.throwUnsupportedOp("Need 2.11 version at least");
                return null;
            }
        }
        return ErrorCode.QUEUED;
    }

    @Override
    public final String toString() {
        return "Co";
    }
}
