/*
 * Listens for focus changes on an EditIdentityActivity field. When the view gains focus, it posts
 * an IdentityFocusTask to the activity's content view after 100 ms, passing 0 when propertyId is 0
 * and 1 for any other value. Losing focus does nothing. Each focus gain posts a new task, so quick
 * refocusing can leave several tasks queued.
 */
package unnamed;

import android.view.View;

import org.evroren.twinme.ui.EditIdentityActivity;

public final class FocusListener implements View.OnFocusChangeListener {
    public final EditIdentityActivity activity;
    public final byte propertyId;

    public FocusListener(EditIdentityActivity activity, byte propertyId) {
        this.propertyId = propertyId;
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        byte i = this.propertyId;
        EditIdentityActivity editIdentityActivity = this.activity;
        switch (i) {
            case 0:
                int i2 = EditIdentityActivity.focusState;
                if (hasFocus) {
                    editIdentityActivity.contentView.postDelayed(new IdentityFocusTask(editIdentityActivity, (byte) 0), 100L);
                    break;
                }
                break;
            default:
                int i3 = EditIdentityActivity.focusState;
                if (hasFocus) {
                    editIdentityActivity.contentView.postDelayed(new IdentityFocusTask(editIdentityActivity, (byte) 1), 100L);
                    break;
                }
                break;
        }
    }
}
