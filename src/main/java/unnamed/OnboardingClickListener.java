/*
 * Click handler whose type byte, fixed at construction, decides whether a click closes the holder
 * or opens the onboarding space screen.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import org.evroren.twinme.ui.spaces.OnboardingSpaceActivity;

public final class OnboardingClickListener implements View.OnClickListener {
    public final byte type;
    public final ViewHolder fragment;

    public OnboardingClickListener(ViewHolder viewHolder, byte b) {
        this.type = b;
        this.fragment = viewHolder;
    }

    @Override
    public final void onClick(View view) {
        byte b = this.type;
        ViewHolder viewHolder = this.fragment;
        // Only type 2 opens a screen; 0, 1 and any other value call handleClose.
        switch (b) {
            case 0:
                int i = ViewHolder.MARKER;
                viewHolder.handleClose();
                return;
            case 1:
                int i2 = ViewHolder.MARKER;
                viewHolder.handleClose();
                return;
            case 2:
                int i3 = ViewHolder.MARKER;
                // Launching needs the holder to be added and to have an activity, since that
                // activity supplies the intent's class context and the transition override;
                // otherwise the click does nothing.
                if (viewHolder.isAdded() && viewHolder.activity != null) {
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.putExtra("org.evroren.device.android.twinme.ShowFirstPartOnboarding", false);
                    intent.setClass(viewHolder.activity, OnboardingSpaceActivity.class);
                    viewHolder.startActivity(intent);
                    // Passing 0 for both animations removes the transition animation.
                    viewHolder.activity.overridePendingTransition(0, 0);
                    return;
                }
                return;
            default:
                int i4 = ViewHolder.MARKER;
                viewHolder.handleClose();
                return;
        }
    }
}
