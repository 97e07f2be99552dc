/*
 * A Runnable that pushes invitation state into AcceptGroupInvitationActivity, with kind choosing
 * the update. It reads the activity and group from the shared AcceptGroupInvitationService each
 * time it runs. It does nothing when the service no longer holds an activity, so it can run after
 * the screen is gone. Every update that runs ends with refreshViews.
 */
package unnamed;

import androidx.annotation.NonNull;

import org.evroren.twinme.ui.groups.AcceptGroupInvitationActivity;

public final class GroupInvitationTask implements Runnable {

    public final AcceptGroupInvitationService state;
    public final byte kind;

    /**
     * The contact argument is not kept; this constructor always produces kind 0, which only
     * refreshes the views.
     */
    public GroupInvitationTask(@NonNull AcceptGroupInvitationService state, @NonNull ImageRowId contact) {

        kind = 0x00;
        this.state = state;
    }

    public GroupInvitationTask(@NonNull AcceptGroupInvitationService state, byte kind) {

        this.kind = kind;
        this.state = state;
    }

    /**
     * Kinds 1, 3 and 4 clear groupInfo, kind 2 copies the service's group, and kind 0 only
     * refreshes. Any kind from 5 up takes the default branch.
     */
    public final void run() {

        switch (kind) {

            case 0: {
                AcceptGroupInvitationActivity activity = state.activity;
                if (activity != null) {
                    activity.refreshViews();
                }
                break;
            }

            case 1: {
                AcceptGroupInvitationActivity activity = state.activity;
                if (activity != null) {
                    activity.groupInfo = null;
                    activity.refreshViews();
                }
                break;
            }

            case 2: {
                AcceptGroupInvitationActivity activity = state.activity;
                if (activity != null) {
                    activity.groupInfo = state.group;
                    activity.refreshViews();
                }
                break;
            }

            case 3: {
                AcceptGroupInvitationActivity activity = state.activity;
                if (activity != null) {
                    activity.groupInfo = null;
                    activity.refreshViews();
                }
                break;
            }

            case 4: {
                AcceptGroupInvitationActivity activity = state.activity;
                if (activity != null) {
                    activity.groupInfo = null;
                    activity.refreshViews();
                }
                break;
            }

            default: {
                AcceptGroupInvitationActivity activity = state.activity;
                if (activity != null) {
                    // The default update applies only once the service holds no pending
                    // invitation. It then copies the group and clears the activity's pending
                    // invitation; otherwise the activity is left as it is.
                    if (state.pendingInvitation == null) {
                        activity.groupInfo = state.group;
                        activity.pendingInvitation = null;
                        activity.refreshViews();
                    }
                }
                break;
            }
        }
    }
}
