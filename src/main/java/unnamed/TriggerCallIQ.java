/*
 * Copies a push result and adds the id of the call it triggers, printed after the base fields in
 * the text form.
 */
package unnamed;

/**
 * A push result that starts a call.
 */
public final class TriggerCallIQ extends PushIQ {
    public final long triggerCallId;

    public TriggerCallIQ(PushIQ iq, long triggerCallId) {
        super(iq);
        this.triggerCallId = triggerCallId;
    }

    @Override
    public void appendFields(StringBuilder sb) {
        super.appendFields(sb);
        sb.append(" triggerCallId=").append(triggerCallId);
    }
}
