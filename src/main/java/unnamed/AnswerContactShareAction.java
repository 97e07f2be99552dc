/*
 * Pending operation that answers a contact share by sending a twincode invitation IQ for a share
 * descriptor. It is built either from a live conversation and descriptor, or from stored row
 * values; in the second case contact stays null until onPreCheck looks it up by sourceId in the
 * envelope. onPreCheck then stamps sentTime and either queues the invitation, when the envelope
 * reports feature 22, or rejects the share. The returned ErrorCode tells the caller whether the
 * operation was queued, expired or refused by the peer.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.UUID;

/**
 * Process the twincode invitation action.
 */
public final class AnswerContactShareAction extends PendingOperation {

    /**
     * Null after a restore from stored values; onPreCheck fills it on first use, and volatile
     * makes that write visible to other threads.
     */
    @Nullable
    public volatile ShareDescriptor contact;

    public AnswerContactShareAction(@NonNull MemberConversation transientObject, @NonNull ShareDescriptor contact) {

        super(SyncOperation.ANSWER_CONTACT_SHARE, transientObject, contact);

        this.contact = contact;
    }

    /**
     * Restores the operation from its persisted fields; contact is left null and is resolved later
     * from sourceId.
     */
    public AnswerContactShareAction(long id, OperationType type, TableRowId rowId, long firstValue, long secondValue) {

        super(id, type, rowId, firstValue, secondValue);
    }

    @NonNull
    @Override
    public final ErrorCode onPreCheck(@NonNull IqEnvelope envelope) {

        ShareDescriptor share = this.contact;
        if (share == null) {

            // A missing descriptor, or one that is not a ShareDescriptor, means the share can no
            // longer be answered, so the operation reports EXPIRED.
            final Descriptor contact = envelope.findDescriptor(this.sourceId);
            if (!(contact instanceof ShareDescriptor)) {
                return ErrorCode.EXPIRED;
            }

            share = (ShareDescriptor) contact;
            // Cached so later checks on this operation skip the lookup.
            this.contact = share;
        }

        if (envelope.isShareable(share)) {

            final long now = envelope.now();
            // Set before the feature check, so sentTime is updated on the reject path as well.
            this.sentTime = now;

            if (envelope.supportsFeature(22)) {

                final int count = share.count;
                final boolean active = share.active;
                final UUID schemaId = share.schemaId;
                final BinaryOrText extra = share.extra;
                final TwincodeInvitation iq = new TwincodeInvitation(TwincodeInvitation.SERIALIZER, now, share.descriptorId, count, active, schemaId, extra);
                envelope.sendIq(16, iq);
                return ErrorCode.QUEUED;
            }

            // Without the feature the share is rejected locally instead of sending an IQ the peer
            // would not handle.
            envelope.rejectShare(share);
            return ErrorCode.FEATURE_NOT_SUPPORTED_BY_PEER;
        }

        return ErrorCode.EXPIRED;
    }

    @NonNull
    @Override
    public final String toString() {

        return "";
    }
}
