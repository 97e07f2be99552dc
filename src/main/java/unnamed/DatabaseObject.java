package unnamed;

import java.util.UUID;

/**
 * A notification as the engine keeps it: its row, the subject, peer and descriptor it tells of, its type, state and the system notification showing it.
 */
public class DatabaseObject {
    public final TableRowId databaseId;
    public final int id;
    public final Object subject;
    public final ContactEntry peer;
    public final DescriptorId descriptorId;
    public final int type;
    /**
     * 0 while the notification is new.
     */
    public int state;
    public int status;
    /**
     * 1 once it was seen.
     */
    public int flags;
    /**
     * The id of the notification shown by the system, 0 when none is shown.
     */
    public int systemNotificationId;
    /** When the notification came. */
    public long creationDate;

    public DatabaseObject(TableRowId databaseId, int id, Object subject, ContactEntry peer, DescriptorId descriptorId, int type, int state, int flags) {
        this.databaseId = databaseId;
        this.id = id;
        this.subject = subject;
        this.peer = peer;
        this.descriptorId = descriptorId;
        this.type = type;
        this.state = state;
        this.flags = flags;
        this.twincodeOutboundId = subject instanceof ContactChange ? ((ContactChange) subject).getTwincodeOutboundId() : null;
    }

    /** The outbound twincode of the notification's subject, or null when it has none. */
    public final UUID twincodeOutboundId;
}
