/*
 * Hands a joined group to the screen held by the accepting service, which shows it and then
 * closes; nothing happens when the service holds no screen.
 */
package unnamed;

import org.evroren.twinme.ui.groups.AcceptGroupInvitationActivity;

/**
 * The invitation's group is joined: the screen shows it and closes.
 */
public final class AcceptInvitationTask implements Runnable {
    public final AcceptGroupInvitationService service;
    public final ContactInfo group;

    public AcceptInvitationTask(AcceptGroupInvitationService service, ContactInfo group) {
        this.service = service;
        this.group = group;
    }

    @Override
    public void run() {
        AcceptGroupInvitationActivity activity = service.activity;
        if (activity != null) {
            // The group is set before refreshViews so that the refreshed views show it, and finish
            // comes last.
            activity.groupInfo = group;
            activity.refreshViews();
            activity.finish();
        }
    }
}
