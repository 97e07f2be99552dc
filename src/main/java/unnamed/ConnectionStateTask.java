/*
 * Runnable that changes an owner's connection state for one conversation id. Type 0 passes the id
 * to update(), and any other type removes the suggestion entry keyed by that id. Both paths do
 * nothing when the owner has no connection state.
 */
package unnamed;

import java.util.UUID;

public final class ConnectionStateTask implements Runnable {
    public final ConnectionOwner owner;
    public final UUID conversationId;
    public final byte type;

    public ConnectionStateTask(ConnectionOwner connectionOwner, UUID uuid, byte b) {
        this.type = b;
        this.owner = connectionOwner;
        this.conversationId = uuid;
    }

    @Override
    public final void run() {
        byte b = this.type;
        UUID uuid = this.conversationId;
        ConnectionOwner connectionOwner = this.owner;
        switch (b) {
            case 0:
                ConnectionState connectionState = connectionOwner.connectionState;
                if (connectionState != null) {
                    connectionState.update(uuid);
                    return;
                }
                return;
            default:
                ConnectionState connectionState2 = connectionOwner.connectionState;
                if (connectionState2 != null) {
                    // The entry is looked up and removed from the map in one step. When it is
                    // found, its contact's suggestion link is cleared, it leaves the entries list
                    // and listeners are notified. An unknown id changes nothing.
                    SuggestionEntry suggestionEntry = (SuggestionEntry) connectionState2.entryMap.remove(uuid);
                    if (suggestionEntry != null) {
                        suggestionEntry.contact.suggestion = null;
                        connectionState2.entries.remove(suggestionEntry);
                        connectionState2.notifyChanged();
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
