/*
 * Click handler whose byte mode picks an action on the TypeCleanUpActivity it reaches through the
 * holder's delegate, cast to ActivityLink. Modes 0 and 1 report a type choice of true and false.
 * Any other mode starts a clean-up of the activity's contact, or of its group when it has no
 * contact, and passes an ActivityTask of mode 23 as the callback.
 */
package unnamed;

import android.view.View;

import org.evroren.twinme.ui.cleanupActivity.TypeCleanUpActivity;

public final class CleanUpClickListener implements View.OnClickListener {

    public final byte mode;
    public final ActivityHolder owner;

    public CleanUpClickListener(ActivityHolder owner, byte mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        byte mode = this.mode;
        ActivityHolder owner = this.owner;
        switch (mode) {
            case 0:  {
                // Each branch repeats this cast, so a delegate that is not an ActivityLink holding
                // a TypeCleanUpActivity throws ClassCastException on any click.
                final TypeCleanUpActivity activity = (TypeCleanUpActivity) ((ActivityLink) owner.delegate).activity;
                activity.onTypeSelected(true);
                break;
            }

            case 1:  {
                final TypeCleanUpActivity activity = (TypeCleanUpActivity) ((ActivityLink) owner.delegate).activity;
                activity.onTypeSelected(false);
                break;
            }

            default :  {
                final TypeCleanUpActivity activity = (TypeCleanUpActivity) ((ActivityLink) owner.delegate).activity;
                // A contact takes priority over a group, and when both are null the click starts
                // nothing.
                if (activity.contact != null) {

                    activity.cleanUpService.cleanUp(activity.contact, new ActivityTask(activity, (byte) 23));

                } else if (activity.group != null) {

                    activity.cleanUpService.cleanUp(activity.group, new ActivityTask(activity, (byte) 23));

                }
            }
        }
    }
    
}
