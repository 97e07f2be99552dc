/*
 * Handles the buttons of the call-restriction screen, with the branch chosen by the action byte.
 * Action 0 opens the system battery-optimization settings, and action 1 turns off the restriction
 * warning and flushes analytics. Any other value only closes the screen. Every branch finishes the
 * activity.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import org.evroren.twinme.ui.callActivity.CallRestrictionActivity;

public final class CallRestrictionClickListener implements View.OnClickListener {
    public final byte action;
    public final CallRestrictionActivity owner;
    public CallRestrictionClickListener(CallRestrictionActivity owner, byte action) {
        this.action = action;
        this.owner = owner;
    }
    @Override
    public final void onClick(View v) {
        switch (action) {
            default: {
                int c2 = CallRestrictionActivity.SHADOW_COLOR;
                this.owner.finish();
                return;
            }
            case 1: {
                int c1 = CallRestrictionActivity.SHADOW_COLOR;
                CallRestrictionActivity activity = this.owner;
                TwinmeContext twinmeContext = activity.services;
                // getClass makes a null services field fail with a NullPointerException before the
                // setting changes.
                twinmeContext.getClass();
                // The warning setting is switched off first; analytics are then flushed and the
                // screen is closed.
                AppSettings.callRestrictionWarning.setEnabled(false);
                Analytics.flush();
                activity.finish();
                return;
            }
            case 0: {
                int c = CallRestrictionActivity.SHADOW_COLOR;
                CallRestrictionActivity activity = this.owner;
                Intent intent = new Intent();
                // The intent carries only the platform action, with no data or flags. The settings
                // screen opens and this activity finishes behind it.
                intent.setAction("android.settings.IGNORE_BATTERY_OPTIMIZATION_SETTINGS");
                activity.startActivity(intent);
                activity.finish();
                return;
            }
        }
    }
}
