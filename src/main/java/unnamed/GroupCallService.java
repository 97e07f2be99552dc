package unnamed;

import java.util.UUID;

/** The presenter of a group call: follows the member that joined (its info and group) and tells the screen. */
public final class GroupCallService extends BaseService {
    public ContactInfo info;
    public UUID contactId;
    public GroupDescriptor member;

    public GroupCallService(Object activity, TwinmeContext twinmeContext, Object observer) {
        super("GroupCallService", activity, twinmeContext, observer);
        this.twinmeContextObserver = new EventRouter(this, (byte) 15);
        twinmeContext.addObserver(this.twinmeContextObserver);
    }

    @Override
    public void dispose() {
        this.info = null;
        this.member = null;
        super.dispose();
    }
}
