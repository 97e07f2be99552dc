/*
 * Runnable whose kind byte picks the action when run. Kind 0 queues a contact request on the
 * owner's current connection with a TaggedListener tagged 18. Kind 2 hands an identity avatar to
 * the executor's observer. Any other kind cancels the request's id on that connection.
 */
package unnamed;

import android.graphics.Bitmap;

public final class DispatchRunnable implements Runnable {

    public final byte kind;
    public final ConnectionOwner owner;

    public final ContactInfo request;
    public final ContactExecutor executor;
    public final Bitmap identityAvatar;

    /**
     * For kind 0 and the cancelling kinds; executor and avatar stay null.
     */
    public DispatchRunnable(final ConnectionOwner owner, final ContactInfo request, final byte kind) {
        super();
        this.kind= kind;
        this.owner= owner;
        this.request= request;
        this.executor = null;
        this.identityAvatar = null;
    }

    /**
     * Kind 2: the large identity avatar of an external call's receiver, for the executor's screen.
     */
    public DispatchRunnable(final ContactExecutor executor, final ContactChange receiver, final Bitmap identityAvatar) {
        this.kind = 2;
        this.owner = null;
        this.request = null;
        this.executor = executor;
        this.identityAvatar = identityAvatar;
    }

    @Override
    public final void run() {
            final byte kind= this.kind;
            final ContactInfo request= this.request;
            final ConnectionOwner owner= this.owner;
            switch (kind) {
                case 2:
                    // The avatar is dropped unless the executor's observer is a
                    // CallReceiverObserver.
                    if (executor.observer instanceof CallReceiverObserver) {
                        ((CallReceiverObserver) executor.observer).onUpdateIdentityAvatar(identityAvatar);
                    }
                    return;
                case 0:   {
                        // The connection is read at run time, not at construction, and a null
                        // connection makes the action a no-op.
                        final ConnectionState connection= owner.connection;
                if (connection != null) {
                    connection.queue.add(request,
                                new TaggedListener(connection, request, (byte) 18));
                }
                }
                return;
                default:    {
                        final ConnectionState connection= owner.connection;
                if (connection != null) {
                    connection.cancelRequest(request.requestId);
                }
                }
                return;
            }
    }
}
