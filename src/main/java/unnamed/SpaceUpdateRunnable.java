package unnamed;

import org.evroren.twinme.ui.mainActivity.MainActivity;

/**
 * Shows a space that the main screen's presenter loaded, on the main thread; mode 0 makes it the
 * screen's current space.
 */
public final class SpaceUpdateRunnable implements Runnable {
    public final SettingsState state;
    public final Space space;
    public final byte mode;

    public SpaceUpdateRunnable(SettingsState state, Space space, byte mode) {
        this.state = state;
        this.space = space;
        this.mode = mode;
    }

    @Override
    public void run() {
        MainActivity activity = state.mainActivity;
        // Nothing is shown once the screen is gone.
        if (mode == 0 && activity != null) {
            // The name of the space shown until now goes with the check of the new one's profile.
            String lastLevelName = activity.currentSpace != null ? activity.currentSpace.getName() : null;
            activity.currentSpace = space;
            activity.profile = space.getProfile();
            for (ProfileItem item : activity.spaceItems) {
                item.selected = item.space.id.equals(space.id);
            }
            // The images of the space and of its profile go to the avatars and the side menu; a
            // space with no profile asks for one.
            state.load(space, new DispatchCallback(activity, space.getSpaceSettings(), lastLevelName, (byte) 26));
            activity.updateOptions();
        }
    }
}
