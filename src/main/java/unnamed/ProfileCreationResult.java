package unnamed;

import android.graphics.Bitmap;

/**
 * The profile that the engine made for the user, with the avatar that was chosen for it.
 */
public class ProfileCreationResult {

    private final Profile profile;
    private final Bitmap avatar;

    public ProfileCreationResult(Profile profile, Bitmap avatar) {

        this.profile = profile;
        this.avatar = avatar;
    }

    public Profile getProfile() {

        return profile;
    }

    public String getName() {

        return profile.getName();
    }

    public Bitmap getAvatar() {

        return avatar;
    }
}
