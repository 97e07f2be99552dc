package unnamed;

import org.evroren.twinme.ui.mainActivity.MainActivity;

/** On the main thread: a space was updated (kind 1) or created (kind 2); the main screen shows it. */
public final class SettingsSpaceTask implements Runnable {
    public final SettingsState state;
    public final Space space;
    public final byte kind;

    public SettingsSpaceTask(SettingsState state, Space space, byte kind) {
        this.state = state;
        this.space = space;
        this.kind = kind;
    }

    @Override
    public final void run() {
        SettingsState state = this.state;
        Space current = state.space;
        // An update replaces the shown space only when it is the same one.
        if (this.kind == 1 && current != null && current.id.equals(this.space.id)) {
            state.space = this.space;
        }
        MainActivity activity = state.activity;
        if (activity != null) {
            activity.updateOptions();
        }
    }
}
