package unnamed;

import java.util.UUID;

import org.evroren.twinme.ui.mainActivity.MainActivity;

/** On the main thread: an item left (kind 0) or was removed (kind 1); the main screen forgets it when it is the selected profile. */
public final class SettingsIdTask implements Runnable {
    public final SettingsState state;
    public final UUID id;
    public final byte kind;

    public SettingsIdTask(SettingsState state, UUID id, byte kind) {
        this.state = state;
        this.id = id;
        this.kind = kind;
    }

    @Override
    public final void run() {
        SettingsState state = this.state;
        if (this.id != null && this.id.equals(state.profileId)) {
            state.profileId = null;
        }
        MainActivity activity = state.activity;
        if (activity != null) {
            activity.updateOptions();
        }
    }
}
