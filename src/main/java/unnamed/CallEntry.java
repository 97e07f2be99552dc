package unnamed;

/**
 * A request sent to the peers of a call session, kept under its request id until they answer:
 * state is the operation it asked for and holder the session that asked.
 */
public class CallEntry extends PendingRequest {
    public final CallSession2 holder;

    public CallEntry(CallSession2 holder, int state) {
        super(state, holder);

        this.holder = holder;
        this.state = state;
    }
}
