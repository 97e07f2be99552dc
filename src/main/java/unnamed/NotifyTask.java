/*
 * Posts a list to the CallService2 listener, read when the task runs: kind 0 shows the items as
 * profiles and any other kind as contacts. With no listener at that moment, nothing happens.
 */
package unnamed;

import java.util.ArrayList;

public final class NotifyTask implements Runnable {
    public final ArrayList items;
    public final CallService2 owner;
    public final byte kind;

    public NotifyTask(CallService2 service, ArrayList list, byte kind) {
        this.kind = kind;
        this.owner = service;
        this.items = list;
    }

    @Override
    public final void run() {
        switch (kind) {
        case 0:
            final SpaceContentListener l = owner.listener;
            if (null != l) {
                l.showProfiles(items);
            }
            break;
        default:
            final SpaceContentListener listener;
            if ((listener = owner.listener) != null) {
                listener.showContacts(items);
            }
            break;
        }
    }
}
