package unnamed;

import java.util.UUID;

/**
 * A backup found in the backup folder: its id, its file name and its date (ms since the epoch).
 */
public final class BackupInfo {
    public final UUID id;
    public final String name;
    public final long date;

    public BackupInfo(UUID id, String name, long date) {
        this.id = id;
        this.name = name;
        this.date = date;
    }
}
