/*
 * A Runnable that carries one of two deferred jobs, chosen by kind, and keeps the constructor
 * arguments in generic fields. Kind 0 gives an incoming IQ packet to the handler of a
 * codec/handler pair. If that handler throws, the failure is reported along with the packet id,
 * the peer contact and the codec's schema id and version. Kind 1 checks a contact change against
 * an expected id and tells either the contact observer or the error observer, keyed by the request
 * id.
 */
package unnamed;

import android.util.Pair;

import java.util.UUID;

public final class DataChannelTask implements Runnable {
    public final byte kind;
    public final Object first;
    public final Object second;
    public final UUID id;
    public final Object third;
    public final Object fourth;

    public DataChannelTask(ConversationServiceImpl conversationService3, Pair pair, IqEnvelope iqEnvelope, BinaryPacketIQ binaryPacketIQ, UUID id) {
        this.kind = (byte) 0;
        this.first = conversationService3;
        this.second = pair;
        this.third = iqEnvelope;
        this.fourth = binaryPacketIQ;
        this.id = id;
    }

    public DataChannelTask(TwinmeContext twinmeContext, ContactChange contactChange, UUID expectedId, ContactInfo contactInfo, UUID requestId, UUID otherId) {
        this.kind = (byte) 1;
        this.first = twinmeContext;
        this.second = contactChange;
        this.id = expectedId;
        this.third = contactInfo;
        this.fourth = requestId;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                ConversationServiceImpl conversationService3 = (ConversationServiceImpl) this.first;
                Pair pair = (Pair) this.second;
                IqEnvelope iqEnvelope = (IqEnvelope) this.third;
                BinaryPacketIQ binaryPacketIQ = (BinaryPacketIQ) this.fourth;
                UUID uuid = this.id;
                try {
                    ((IqHandler) pair.second).handle(iqEnvelope, binaryPacketIQ);
                    return;
                } catch (Exception exception) {
                    // The failure report names the data-channel IQ origin and adds context to the
                    // encoder: the packet id, the peer's contact, and the schema id and version
                    // from the codec in pair.first.
                    AbstractEvrorenImpl abstractEvrorenImpl = conversationService3.evroren;
                    ErrorOrigin failurePoint = ErrorOrigin.ON_DATA_CHANNEL_IQ;
                    ValueEncoder2 encoder = DrawableUtils.describe(uuid);
                    ContactEntry contactEntry = iqEnvelope.peer.contact;
                    encoder.items.add(contactEntry);
                    encoder.addSchemaId(((BaseCodec) pair.first).schemaId);
                    encoder.addSchemaVersion(((BaseCodec) pair.first).schemaVersion);
                    abstractEvrorenImpl.dispatchFailure(failurePoint, exception, encoder);
                    return;
                }
            // Handles kind 1, and any kind other than 0.
            default:
                TwinmeContext twinmeContext = (TwinmeContext) this.first;
                ContactChange contactChange = (ContactChange) this.second;
                UUID expectedId = this.id;
                ContactInfo contactInfo = (ContactInfo) this.third;
                UUID requestId = (UUID) this.fourth;
                UUID targetId = contactChange.getPeerTwincodeId();
                Connection2 connection = contactChange.getPeerTwincodeOutbound();
                // First case: there is no contactInfo, a peer twincode id, a matching id and an
                // outbound connection, so the change itself is reported with true. Second case: a
                // contactInfo with a peer, plus the id and connection, is reported with false.
                boolean isMatch = contactChange.matchesId(expectedId);
                if (contactInfo == null && targetId != null && isMatch && connection != null) {
                    twinmeContext.observers.contactObserver.onContactFound(requestId, contactChange, connection, true);
                    return;
                }
                if (contactInfo != null && contactInfo.getPeer() != null && targetId != null && connection != null) {
                    twinmeContext.observers.contactObserver.onContactFound(requestId, contactInfo, connection, false);
                    return;
                } else {
                    // Otherwise the error depends on the id match. For example, with a matching id
                    // but no outbound connection the result is GENERAL_ERROR, and with a
                    // mismatched id it is NOT_AUTHORIZED.
                    twinmeContext.observers.errorObserver.onError(requestId, isMatch ? FailureReason.GENERAL_ERROR : FailureReason.NOT_AUTHORIZED);
                    return;
                }
        }
    }
}
