/*
 * Wraps an existing push result, whose fields the base constructor copies, and adds terminateId,
 * which appendFields prints after the base fields.
 */
package unnamed;

/**
 * A push result that terminates a session.
 */
public final class TerminateIQ extends PushIQ {
    public final long terminateId;

    public TerminateIQ(PushIQ iq, long terminateId) {
        super(iq);
        this.terminateId = terminateId;
    }

    @Override
    public void appendFields(StringBuilder sb) {
        super.appendFields(sb);
        sb.append(" terminateId=").append(terminateId);
    }
}
