package unnamed;

import android.content.Context;

/**
 * The files that a backup or a restore leaves in the application's cache while it runs.
 */
public final class BackupStorage {

    /**
     * Deletes the temporary files that a backup or a restore that stopped left behind.
     */
    public static void cleanup(Context context) {

        FileUtils.deleteOlderThan(context.getCacheDir(), 0);
    }
}
