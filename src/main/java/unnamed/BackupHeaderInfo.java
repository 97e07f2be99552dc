/*
 * Carries the fields read from a backup header: date, backup id, salt, application name and
 * version, all fixed at construction, plus an authKey field that stays null until it is assigned
 * after construction. The constructor stores the caller's salt array itself.
 */
package unnamed;

import java.io.Serializable;
import java.util.Arrays;
import java.util.UUID;

public final class BackupHeaderInfo implements Serializable {
    public final long date;
    public final UUID backupId;
    public final byte[] salt;
    public final String applicationName;
    public final String version;

    public BackupHeaderInfo(
            long date,
            UUID backupId,
            byte[] salt,
            String applicationName,
            String version) {
        this.date = date;
        this.backupId = backupId;
        this.salt = salt;
        this.applicationName = applicationName;
        this.version = version;
    }

    @Override
    public final String toString() {
        // The salt is printed element by element, and authKey is not included.
        return "BackupHeaderInfo["
                + "date=" + date
                + ", backupId=" + backupId
                + ", applicationName='" + applicationName + '\''
                + ", version='" + version + '\''
                + ", salt=" + Arrays.toString(salt)
                + ']';
    }

    /** The key that authenticates the restored account, once derived from the password and the salt. */
    public byte[] authKey;
}
