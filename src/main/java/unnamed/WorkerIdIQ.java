package unnamed;

/**
 * A push result that names the worker that took the request.
 */
public final class WorkerIdIQ extends PushIQ {
    public final long workerId;

    public WorkerIdIQ(PushIQ iq, long workerId) {
        super(iq);
        this.workerId = workerId;
    }

    @Override
    public void appendFields(StringBuilder sb) {
        super.appendFields(sb);
        sb.append(" workerId=").append(workerId);
    }
}
