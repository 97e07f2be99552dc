/*
 * Handles the choices on an overlay dialog that the account screen shows for one action code.
 * Every button first dismisses the overlay. The negative choice also stores false in a setting
 * tied to that action, and then, like the positive choice, hands the action to the activity.
 * Removal of the overlay is reported back to the activity.
 */
package unnamed;

import android.view.ViewGroup;

import org.evroren.twinme.ui.AccountActivity;

public final class AccountDialogCallback implements CallActionCallbacks {
    public final AccountActivity activity;
    public final int action;
    public final boolean updateSetting;
    public final ViewGroup container;
    public final ExpandableTextMenu overlayView;

    public AccountDialogCallback(AccountActivity accountActivity, ExpandableTextMenu expandableTextMenu, int action, boolean updateSetting, ViewGroup viewGroup) {
        this.activity = accountActivity;
        this.overlayView = expandableTextMenu;
        this.action = action;
        this.updateSetting = updateSetting;
        this.container = viewGroup;
    }

    @Override // unnamed.CallActionCallbacks
    public final void onPositiveClick() {
        this.overlayView.dismiss();
        int action = this.action;
        // Action 4 only closes the dialog, and every other action code is passed to the activity.
        if (action != 4) {
            this.activity.performAction(action);
        }
    }

    @Override // unnamed.CallActionCallbacks
    public final void onCancel() {
        this.overlayView.dismiss();
    }

    @Override // unnamed.CallActionCallbacks
    public final void onNegativeClick() {
        AccountActivity accountActivity = this.activity;
        this.overlayView.dismiss();
        int action = this.action;
        // The setting is written before the action runs: 1 clears setting 12, 2 clears 13 and 3
        // clears 14. Action 4 clears setting 15 only when updateSetting was true, and it never
        // runs an action.
        if (action == 1) {
            accountActivity.settings.setBoolean(12, false);
        } else if (action == 2) {
            accountActivity.settings.setBoolean(13, false);
        } else if (action == 3) {
            accountActivity.settings.setBoolean(14, false);
        } else if (action == 4 && this.updateSetting) {
            accountActivity.settings.setBoolean(15, false);
        }
        int currentAction = this.action;
        if (currentAction != 4) {
            accountActivity.performAction(currentAction);
        }
    }

    @Override // unnamed.CallActionCallbacks
    public final void onRemoved(boolean removed) {
        // The removed flag is not read here: the overlay is taken out of its container and the
        // activity is told afterward.
        this.container.removeView(this.overlayView);
        this.activity.onOverlayRemoved();
    }
}
