package unnamed;

import java.util.UUID;

/**
 * What a backup's key blob gives: the key derived from it, the twincode it was stored with and
 * when it was stored.
 */
public final class BackupFileInfo {

    public final byte[] key;
    public final UUID twincodeId;
    public final long timestamp;

    public BackupFileInfo(byte[] key, UUID twincodeId, long timestamp) {
        this.key = key;
        this.twincodeId = twincodeId;
        this.timestamp = timestamp;
    }
}
