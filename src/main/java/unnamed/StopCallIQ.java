package unnamed;

/**
 * A push result that stops a call for one user.
 */
public final class StopCallIQ extends PushIQ {
    public final long stopCallId;
    public final long userId;

    public StopCallIQ(PushIQ iq, long stopCallId, long userId) {
        super(iq);
        this.stopCallId = stopCallId;
        this.userId = userId;
    }

    @Override
    public void appendFields(StringBuilder sb) {
        super.appendFields(sb);
        sb.append(" stopCallId=").append(stopCallId);
        sb.append(" userId=").append(userId);
    }
}
