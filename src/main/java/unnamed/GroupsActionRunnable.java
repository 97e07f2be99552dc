/*
 * Runnable that performs one of two actions on a group activity, picked by the action byte given
 * at construction: finishing the activity or refreshing its group.
 */
package unnamed;

import org.evroren.twinme.ui.groups.BaseGroupActivity;

public final class GroupsActionRunnable implements Runnable {

    public final byte action;
    public final BaseGroupActivity activity;

    public GroupsActionRunnable(BaseGroupActivity activity, byte action) {

        this.action = action;
        this.activity = activity;
    }

    @Override
    public void run() {

        // Only action 0 finishes the activity; any other value refreshes the group.
        switch (this.action) {
            case 0x00:
                this.activity.finish();
                break;

            default:
                this.activity.refreshGroup();
                break;
        }
    }
}
