package unnamed;

import java.util.ArrayList;

/** What a group member's join answer carries: its status, the member's contact, the time, the operations to apply and their sequence. */
public final class MemberUpdate {
    public final int status;
    public final ContactRef contact;
    public final long timestamp;
    public final ArrayList operations;
    public final long sequence;
    public final Object extra;

    public MemberUpdate(int status, ContactRef contact, long timestamp, ArrayList operations, long sequence, Object extra) {
        this.status = status;
        this.contact = contact;
        this.timestamp = timestamp;
        this.operations = operations != null ? operations : new ArrayList();
        this.sequence = sequence;
        this.extra = extra;
    }
}
