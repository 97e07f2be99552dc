package unnamed;

import java.util.UUID;

/**
 * Names the files that the engine keeps for an account in its files directory.
 */
public final class FileCache {

    /**
     * The name of the file of the account, for the given device when there is one.
     */
    public String getFileName(UUID accountId, UUID deviceId) {
        return deviceId == null ? accountId.toString() : accountId + "-" + deviceId;
    }
}
