package unnamed;

import java.util.EnumSet;
import java.util.Set;

/**
 * What a notification tells about. The order matters: the notification list opens a screen by the
 * ordinal, the contact screens first, then the conversation, then the invitations.
 */
public enum NotificationType {
    NEW_CONTACT,
    UPDATED_CONTACT,
    UPDATED_AVATAR_CONTACT,
    DELETED_CONTACT,
    MISSED_AUDIO_CALL,
    MISSED_VIDEO_CALL,
    NEW_TEXT_MESSAGE,
    NEW_IMAGE_MESSAGE,
    NEW_AUDIO_MESSAGE,
    NEW_VIDEO_MESSAGE,
    NEW_FILE_MESSAGE,
    NEW_GEOLOCATION,
    RESET_CONVERSATION,
    UPDATED_ANNOTATION,
    NEW_POLL_MESSAGE,
    NEW_GROUP_INVITATION,
    NEW_GROUP_JOINED,
    NEW_CONTACT_INVITATION,
    DELETED_GROUP,
    NEW_CONTACT_SHARE;

    /**
     * The kinds about the content of a conversation, which are seen once the conversation is.
     */
    public static final Set<NotificationType> TRACKED_TYPES = EnumSet.of(NEW_TEXT_MESSAGE, NEW_IMAGE_MESSAGE,
            NEW_AUDIO_MESSAGE, NEW_VIDEO_MESSAGE, NEW_FILE_MESSAGE, NEW_GEOLOCATION, RESET_CONVERSATION,
            UPDATED_ANNOTATION, NEW_POLL_MESSAGE, NEW_CONTACT_SHARE);
}
