package unnamed;

import java.util.UUID;

/**
 * A conversation with one peer as the engine keeps it: its id, what it read from the store, and whether it changed since.
 */
public class ConversationPeer {
    public final UUID id;
    /** Set when the conversation differs from what the store holds. */
    public boolean changed;
    /** The descriptors read for this conversation; null until they are read again. */
    public java.util.List<Descriptor> descriptors;

    public ConversationPeer(UUID id) {
        this.id = id;
    }

    /** Drops what was read for the conversation, so the next reader reads it again. */
    public void invalidate() {
        this.descriptors = null;
    }
}
