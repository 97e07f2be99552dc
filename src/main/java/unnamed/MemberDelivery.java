package unnamed;

import androidx.annotation.NonNull;

/**
 * Pending operation that pushes a shared descriptor and its data to one member of the conversation.
 */
public final class MemberDelivery extends PendingOperation {

    public final ShareDescriptor share;
    public final byte[] data;

    public MemberDelivery(@NonNull MemberConversation member, @NonNull ShareDescriptor share, byte[] data) {

        super(SyncOperation.PUSH_FILE, member, share);

        this.share = share;
        this.data = data;
    }

    @Override
    public final ErrorCode onPreCheck(@NonNull IqEnvelope sender) {

        // An expired or deleted share is not sent.
        if (!sender.isShareable(this.share)) {
            return ErrorCode.EXPIRED;
        }
        // sentTime holds the request id, as for the other pushes.
        sentTime = sender.newRequestId();
        sender.sendObject(SyncOperation.PUSH_FILE.getCode(), this.data != null ? new Object[] { this.share, this.data } : this.share);
        return ErrorCode.QUEUED;
    }
}
