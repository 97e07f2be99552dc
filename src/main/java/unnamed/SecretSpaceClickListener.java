/*
 * Handles clicks for SecretSpaceActivity according to the mode passed at construction: mode 0
 * sends the activity's space to the service for an update, or closes the activity when no space is
 * loaded, and every other mode simply closes it.
 */
package unnamed;

import android.view.View;

import org.evroren.twinme.ui.spaces.SecretSpaceActivity;

public final class SecretSpaceClickListener implements View.OnClickListener {

    public final byte mode;
    public final SecretSpaceActivity activity;

    public SecretSpaceClickListener(SecretSpaceActivity activity, byte mode) {
        this.mode = mode;

        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (this.mode) {
            case 0:
                this.saveSpace();
                return;
            case 1:
                this.handle2();
                return;
            default:
                this.handle3();
        }
    }

    private final void saveSpace() {
        int tmpActivity = SecretSpaceActivity.DEFAULT_UNUSED;
        Space space = this.activity.space;
        if (space != null) {
            BaseService serv = this.activity.service;
            // The update goes out with a fresh request id and the activity stays open; onOperation
            // is called on the service before updateSpace.
            long requestId = serv.newRequestId(2);
            serv.onOperation();
            serv.twinmeContext.updateSpace(requestId, space);
        } else {
            this.activity.finish();
        }
    }

    private final void handle2() {
        int tmpActivity = SecretSpaceActivity.DEFAULT_UNUSED;
        this.activity.finish();
    }

    private final void handle3() {
        int tmpActivity = SecretSpaceActivity.DEFAULT_UNUSED;
        this.activity.finish();
    }
}
