package unnamed;

import java.util.UUID;

/**
 * The permission to give one member of a group, with the extra data of its invitation.
 */
public final class PermissionEntry {
    public final UUID memberId;
    public final BitMask permission;
    public final BinaryOrText extra;

    public PermissionEntry(UUID memberId, BitMask permission, BinaryOrText extra) {
        this.memberId = memberId;
        this.permission = permission;
        this.extra = extra;
    }
}
