package unnamed;

import android.view.ViewGroup;

import org.evroren.twinme.ui.cleanupActivity.CleanUpActivity;

/**
 * Hears the expiration panel of the clean-up screen: once closed, the panel leaves the layout, the
 * screen shows the expiration chosen in it and the bars get their colours back.
 */
public final class ExpirationListener implements ObserverContract {
    public final CleanUpActivity activity;
    public final ViewGroup layout;
    public final ResizablePanel panel;
    public final byte kind;

    public ExpirationListener(CleanUpActivity activity, ViewGroup layout, ResizablePanel panel, byte kind) {
        this.activity = activity;
        this.layout = layout;
        this.panel = panel;
        this.kind = kind;
    }

    @Override
    public void onMenuClosed() {
        layout.removeView(panel);
        activity.timer = panel.expiration;
        activity.resetBarColors();
    }
}
