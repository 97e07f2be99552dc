/*
 * Captures the owner, contact id and a kind byte so the removal can run later on whichever thread
 * executes it; run passes the owner's own observer with the id.
 */
package unnamed;

import java.util.UUID;

/**
 * Removes a deleted contact from the connection owner's view.
 */
public final class ConnectionRemovalTask implements Runnable {
    public final ConnectionOwner owner;
    public final UUID contactId;
    public final byte kind;

    public ConnectionRemovalTask(ConnectionOwner owner, UUID contactId, byte kind) {
        this.owner = owner;
        this.contactId = contactId;
        this.kind = kind;
    }

    @Override
    public void run() {
        owner.removeView(owner.observer, contactId);
    }
}
