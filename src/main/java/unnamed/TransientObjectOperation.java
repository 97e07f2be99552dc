package unnamed;

import androidx.annotation.NonNull;

/**
 * Pending operation that pushes a transient object to the peer; nothing is kept once it is sent.
 */
public final class TransientObjectOperation extends PendingOperation {

    @NonNull
    public final TransientObject transientObject;

    public TransientObjectOperation(@NonNull MemberConversation groupMember, @NonNull TransientObject transientObject) {

        super(SyncOperation.PUSH_TRANSIENT_OBJECT, groupMember, (Descriptor) null);

        this.transientObject = transientObject;
    }

    @Override
    public final ErrorCode onPreCheck(@NonNull IqEnvelope sender) {

        // sentTime holds the request id, as for the other pushes.
        sentTime = sender.newRequestId();
        sender.sendObject(SyncOperation.PUSH_TRANSIENT_OBJECT.getCode(), this.transientObject);
        return ErrorCode.QUEUED;
    }
}
