package unnamed;

/**
 * A call of the call history as a list shows it: the call and whom it was with.
 */
public class CallItem {

    public final CallDescriptor callData;
    public final BadgeAwareAvatar subject;
    public final ContactChange peer;
    /** The peer when it is a contact, or null. */
    public final Profile contact;
    /** The calls shown together in this row, the first being callData. */
    public final java.util.ArrayList<CallDescriptor> entries = new java.util.ArrayList<>();

    public CallItem(CallDescriptor callData) {

        this(null, callData);
    }

    public CallItem(BadgeAwareAvatar subject, CallDescriptor callData) {

        this.subject = subject;
        this.callData = callData;
        this.peer = subject != null ? subject.contact : null;
        this.contact = this.peer instanceof Profile ? (Profile) this.peer : null;
        this.entries.add(callData);
    }

    public final CallDescriptor getCallDescriptor() {

        return callData;
    }

    /** The call this row shows first. */
    public final CallDescriptor getCallInfo() {

        return callData;
    }
}
