package unnamed;

import java.util.UUID;

/**
 * Reads the receiver of an external call for its screen, then its avatars: the small ones first
 * and the large ones after (done bit 2 once the receiver was read).
 */
public final class ContactExecutor extends BaseService {
    public final TwinmeContext serviceProvider;
    /** The id of the receiver asked for; another one that comes back is reported. */
    public final UUID requestContext;
    public int state;

    public ContactExecutor(Object activity, TwinmeContext twinmeContext, CallReceiverObserver observer, UUID receiverId) {
        super("ContactExecutor", activity, twinmeContext, observer);
        this.serviceProvider = twinmeContext;
        this.requestContext = receiverId;
    }

    @Override
    public void onOperation() {
        if ((state & 2) != 0) {
            finishOperations();
        }
    }
}
