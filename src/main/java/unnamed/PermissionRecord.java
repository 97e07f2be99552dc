package unnamed;

import java.util.UUID;

/**
 * The permissions given to a member, as a set-permissions request carries them: the member, the permission bits and the encrypted data and signature.
 */
public final class PermissionRecord {
    public final UUID memberId;
    public final long permission;
    public final byte[] encryptedData;
    public final byte[] encryptedSignature;

    public PermissionRecord(UUID memberId, long permission, byte[] encryptedData, byte[] encryptedSignature) {
        this.memberId = memberId;
        this.permission = permission;
        this.encryptedData = encryptedData;
        this.encryptedSignature = encryptedSignature;
    }
}
