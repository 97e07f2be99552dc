/*
 * Carries a push result along with the id of the call to end, and adds that id to the parent's
 * field listing.
 */
package unnamed;

/**
 * A push result that ends a call.
 */
public final class EndCallIQ extends PushIQ {
    public final long endCallId;

    public EndCallIQ(PushIQ iq, long endCallId) {
        super(iq);
        this.endCallId = endCallId;
    }

    @Override
    public void appendFields(StringBuilder sb) {
        super.appendFields(sb);
        sb.append(" endCallId=").append(endCallId);
    }
}
