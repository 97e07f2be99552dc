/*
 * List entry for one space. It holds the space's name and avatar and the name and avatar of the
 * space's profile, filling gaps with the app's unknown-name string and default avatar. Each
 * instance takes the next value of the static counter nextId as its id. update refreshes the
 * display fields from a new space but leaves id, selected and hidden unchanged.
 */
package unnamed;

import android.graphics.Bitmap;

import java.util.UUID;

import mobi.skred.app.R;

import org.evroren.twinme.ui.TwinmeApplicationImpl;

public final class ProfileItem {
    public static int nextId;

    public boolean selected;

    public boolean hidden;
    public final long id;
    public Space space;
    // The id of the space, the key of its counts; marked while its count is not empty.
    public UUID profileId;
    public boolean marked;

    public ServerConnection profile;
    public String name;
    public Bitmap avatar;
    public String ownerName;
    public Bitmap ownerAvatar;

    public ProfileItem(TwinmeApplicationImpl application, Space space, Bitmap avatar, Bitmap ownerAvatar, ServerConnection profile) {
        // The counter is static, so ids keep increasing across all instances and stay fixed
        // through update.
        this.id = nextId++;
        this.space = space;
        this.profileId = space.getId();
        this.profile = profile;
        this.name = space.getName();
        this.avatar = avatar;

        // Owner fields come from the space's profile only when it has one; otherwise they stay
        // null until the fallbacks below fill them.
        Profile ownerProfile = space.profile;
        if (ownerProfile != null) {
            this.ownerName = ownerProfile.getName();
            this.ownerAvatar = ownerAvatar;
        }

        if (this.ownerName == null) {
            this.ownerName = application.getString(R.string.application_unknown_name);
        }

        // A null ownerAvatar argument also falls back to the default avatar, even when the space
        // has a profile.
        if (this.ownerAvatar == null) {
            this.ownerAvatar = application.getDefaultAvatar();
        }

        selected = false;
        hidden = false;
    }

    public final void update(TwinmeApplicationImpl application, Space space, Bitmap avatar, Bitmap ownerAvatar, ServerConnection profile) {
        this.space = space;
        this.profileId = space.getId();
        this.profile = profile;
        this.name = space.getName();
        this.avatar = avatar;

        // When space.profile is null, the previous owner name and avatar are kept, and the
        // fallbacks apply only if they are still null.
        Profile ownerProfile = space.profile;
        if (ownerProfile != null) {
            this.ownerName = ownerProfile.getName();
            this.ownerAvatar = ownerAvatar;
        }

        if (this.ownerName == null) {
            this.ownerName = application.getString(R.string.application_unknown_name);
        }

        if (this.ownerAvatar == null) {
            this.ownerAvatar = application.getDefaultAvatar();
        }
    }
}
