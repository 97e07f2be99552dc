package unnamed;

/**
 * The engine's conversation service as the app sees it, with the permissions that a group grants
 * its members. A permission is the bit at its ordinal in a group's or a member's permission word.
 */
public interface ConversationService {

    /**
     * Kinds of permission; the ordinal is the bit, so the order is part of the stored data.
     */
    enum PermissionType {
        INVITE_MEMBER,
        UPDATE_MEMBER,
        REMOVE_MEMBER,
        SEND_MESSAGE,
        SEND_IMAGE,
        SEND_AUDIO,
        SEND_VIDEO,
        SEND_FILE,
        RESET_CONVERSATION,
        SEND_TWINCODE
    }

    /**
     * The permission word of a group or a member.
     */
    final class PermissionSet {
        public final long permissions;

        public PermissionSet(long permissions) {
            this.permissions = permissions;
        }

        public long getPermissions() {
            return this.permissions;
        }
    }
}
