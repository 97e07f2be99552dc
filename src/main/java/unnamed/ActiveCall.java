package unnamed;

import android.graphics.Bitmap;

import java.util.UUID;

/**
 * The call that the application publishes as running once it is connected: the contact, its
 * avatar, the group of a group call, and whether video is on.
 */
public final class ActiveCall {
    public final UUID contactId;
    public final Bitmap contactAvatar;
    public final UUID groupId;
    public final boolean videoMode;

    public ActiveCall(UUID contactId, Bitmap contactAvatar, UUID groupId, boolean videoMode) {
        this.contactId = contactId;
        this.contactAvatar = contactAvatar;
        this.groupId = groupId;
        this.videoMode = videoMode;
    }
}
