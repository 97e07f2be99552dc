package unnamed;

/**
 * A push result that carries the id of a call.
 */
public final class CallIdIQ extends PushIQ {
    public final long callId;

    public CallIdIQ(PushIQ iq, long callId) {
        super(iq);
        this.callId = callId;
    }

    @Override
    public void appendFields(StringBuilder sb) {
        super.appendFields(sb);
        sb.append(" callId=").append(callId);
    }
}
