package unnamed;

import androidx.activity.OnBackPressedCallback;

/**
 * Back closes the panel or menu on top of a layout first; with none open, back goes on as usual.
 */
public final class OverlayBackCallback extends OnBackPressedCallback {

    public final BaseCallActivity activity;
    public final int layoutId;

    public OverlayBackCallback(BaseCallActivity activity, int layoutId) {
        super(true);
        this.activity = activity;
        this.layoutId = layoutId;
    }

    @Override
    public void handleOnBackPressed() {
        if (activity.dismissTopOverlay(layoutId)) {
            return;
        }
        // Let the other callbacks and the activity handle this back press.
        setEnabled(false);
        activity.getOnBackPressedDispatcher().onBackPressed();
        setEnabled(true);
    }
}
