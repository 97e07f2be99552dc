/*
 * Handles clicks for an AuthentifiedRelationActivity. Kind 0 runs the confirm action unless the
 * activity is busy; any other kind toggles its expanded state and redraws its views.
 */
package unnamed;

import android.view.View;

import org.evroren.twinme.ui.contacts.AuthentifiedRelationActivity;

// The kind selects which click action is handled.
public final class AuthentifiedRelationClickListener implements View.OnClickListener {

    public final byte kind;
    public final AuthentifiedRelationActivity activity;

    public AuthentifiedRelationClickListener(AuthentifiedRelationActivity authentifiedRelationActivity, byte kind) {

        this.kind = kind;
        this.activity = authentifiedRelationActivity;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0 -> {
                // A click that arrives while the activity is busy is dropped.
                if (!activity.isBusy) {

                    activity.onConfirmClick();
                }
            }
            default -> {
                // Every kind other than 0 lands here, negative byte values included.
                activity.isExpanded = !activity.isExpanded;
                activity.updateViews();
            }
        }
    }
}
