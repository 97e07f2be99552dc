package unnamed;

import android.view.View;
import android.view.ViewGroup;

/**
 * Hears a panel shown over a screen: a tap on its overlay closes it, and once it is closed it
 * leaves the layout and the bars of the screen get their colours back.
 */
public final class TaggedObserver implements CallActionCallbacks {
    public final HostActivity activity;
    public final View panel;
    public final ViewGroup layout;
    public final byte kind;

    public TaggedObserver(HostActivity activity, View panel, ViewGroup layout, byte kind) {
        this.activity = activity;
        this.panel = panel;
        this.layout = layout;
        this.kind = kind;
    }

    @Override
    public void dispatchResume() {
        ((ActionFrameView) panel).dismiss();
    }

    @Override
    public void onClosed(boolean removable) {
        layout.removeView(panel);
        activity.resetBarColors();
    }
}
