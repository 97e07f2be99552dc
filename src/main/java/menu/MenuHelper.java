/*
 * Sends a menu choice to the matching listener call and then closes the menu. dispose clears both
 * references, so later choices do nothing.
 */
package menu;

import android.app.Activity;

import androidx.annotation.NonNull;

import org.evroren.twinme.ui.BaseItemActivity;

import unnamed.TwinmeContext;

/**
 * Carries out the choices of an item's menu through the screen's item listener; after dispose
 * the choices are ignored.
 */
public final class MenuHelper {

    private Activity activity;
    private BaseItemActivity.Listener listener;

    public MenuHelper(@NonNull Activity activity, @NonNull TwinmeContext twinmeContext, @NonNull BaseItemActivity.Listener listener) {

        this.activity = activity;
        this.listener = listener;
    }

    public void handle(@NonNull MenuEvent event) {

        BaseItemActivity.Listener listener = this.listener;
        // The listener is tested first because dispose also nulls the activity, and calling
        // isFinishing on it would throw.
        if (listener == null || this.activity.isFinishing()) {
            return;
        }
        switch (event.action) {
            case COPY:
                listener.onCopyItem(event.descriptorId);
                break;
            case SHARE:
                listener.onShareItem(event.descriptorId);
                break;
            case FORWARD:
                listener.onForwardItem(event.descriptorId);
                break;
            // Any action other than COPY, SHARE and FORWARD, which means DELETE, lands here.
            default:
                listener.onDeleteItem(event.descriptorId);
                break;
        }
        // Runs after every handled choice, whatever the action was.
        listener.closeMenu();
    }

    public void dispose() {

        this.activity = null;
        this.listener = null;
    }
}
