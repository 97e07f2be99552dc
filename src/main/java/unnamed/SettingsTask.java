package unnamed;

import org.evroren.twinme.ui.mainActivity.MainActivity;

/** On the main thread: the engine started (kind 0) or stopped (kind 1); the main screen's menu follows. */
public final class SettingsTask implements Runnable {
    public final SettingsState state;
    public final byte kind;

    public SettingsTask(SettingsState state, byte kind) {
        this.state = state;
        this.kind = kind;
    }

    @Override
    public final void run() {
        MainActivity activity = this.state.activity;
        if (activity == null) {
            return;
        }
        if (this.kind != 0) {
            activity.dismissPopups();
        }
        activity.updateOptions();
    }
}
