package unnamed;

import java.util.UUID;

/** Runs on the main thread when the member followed by a group call left (kind 0): the service forgets it and the screen drops it. */
public final class GroupCallTask implements Runnable {
    public final byte kind;
    public final GroupCallService service;
    public final UUID contactId;

    public GroupCallTask(GroupCallService service, UUID contactId, byte kind) {
        this.kind = kind;
        this.service = service;
        this.contactId = contactId;
    }

    @Override
    public void run() {
        if (contactId.equals(service.contactId)) {
            service.contactId = null;
            service.info = null;
            service.member = null;
        }
        service.removeView(service.view, contactId);
    }
}
