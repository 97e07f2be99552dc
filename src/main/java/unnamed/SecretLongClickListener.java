package unnamed;

import android.view.View;

import org.evroren.twinme.ui.spaces.ShowSpaceActivity;

/**
 * A long press on the secret row of the space screen asks to confirm making the space secret.
 */
public final class SecretLongClickListener implements View.OnLongClickListener {

    public final ShowSpaceActivity activity;
    public final byte mode;

    public SecretLongClickListener(ShowSpaceActivity activity, byte mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final boolean onLongClick(View view) {
        // Nothing to confirm until the space is loaded.
        if (this.activity.space == null) {
            return false;
        }
        this.activity.showSecretConfirm();
        return true;
    }
}
