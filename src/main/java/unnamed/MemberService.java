package unnamed;

/** The presenter of a space's members: the screen shows the members of its space and drops those that leave it. */
public final class MemberService extends BaseService {
    public Space space;

    public MemberService(Object activity, TwinmeContext twinmeContext, Object observer, Space space) {
        super("MemberService", activity, twinmeContext, observer);
        this.space = space;
        this.twinmeContextObserver = new EventRouter(this, (byte) 23);
        twinmeContext.addObserver(this.twinmeContextObserver);
    }

    /** The step of an answered request, or null when the request is not one of ours. */
    public Integer findIndex(long requestId) {
        return findRequest(requestId);
    }

    /** The member step (bit 65536) was answered: it may be asked again on the next pass. */
    public void clearPending() {
        this.flags &= ~65536;
    }
}
