package unnamed;

import android.graphics.Bitmap;

/**
 * The presenter of the settings screens: the settings of the current space and the choice that a
 * settings step saves.
 */
public class SettingsService extends BaseService {
    /** The choice that the next step saves. */
    public CallResult choice;
    /** The steps asked (work) and the steps sent and answered (state), one bit each. */
    public int work;
    public int state;

    public SettingsService(Object activity, TwinmeContext twinmeContext, Object observer) {
        super("SettingsService", activity, twinmeContext, observer);
    }

    /**
     * The settings of the current space, or the default ones while there is no current space.
     */
    public ServerConnection getSettings() {
        Space space = twinmeContext.currentSpace;
        return space != null ? space.getSettings() : twinmeContext.getDefaultSpaceSettings();
    }

    /** The account is being deleted: the presenter stops following the context and drops its steps. */
    public void onDeleteAccount() {
        work = 0;
        state = 0;
        dispose();
    }

    /** The first invitation screen was shown: it is not due any more. */
    public void onFirstInvite() {
        AppSettings.showFirstInvite.set(false);
        AppSettings.showFirstInvite.save();
    }

    /**
     * The picture behind the profile screens: the default profile's avatar blurred, or null while
     * it has none.
     */
    public Bitmap getBackgroundBitmap() {
        Profile profile = twinmeContext.profile;
        Bitmap avatar = profile != null ? getImage(profile, 1) : null;
        return avatar != null ? Theme.blurBitmap(avatar) : null;
    }
}
