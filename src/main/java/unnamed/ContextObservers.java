package unnamed;

import java.util.UUID;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The context's observers, and the two that hear how a contact lookup ended (DataChannelTask
 * kind 1): the contact found, or why none was.
 */
public final class ContextObservers extends CopyOnWriteArraySet {
    public ContactObserver contactObserver;
    public ErrorObserver errorObserver;

    public interface ContactObserver {
        void onContactFound(UUID requestId, ContactChange contact, Connection2 connection, boolean matched);
    }

    public interface ErrorObserver {
        void onError(UUID requestId, FailureReason reason);
    }
}
