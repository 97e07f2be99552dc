package unnamed;

import android.os.StatFs;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.util.UUID;

import org.evroren.evroren.util.UuidUtils;

/**
 * Small helpers of the screens: ids from intent extras and the space used on a volume.
 */
public final class Utils {

    private Utils() {
    }

    /**
     * The id written in the text, null when there is none or it is no id.
     */
    @Nullable
    public static UUID toUUID(@Nullable String value) {

        return UuidUtils.toUUID(value);
    }

    /**
     * The bytes in use on the volume that holds the file: its size less the free space.
     */
    public static long getUsedSpace(@NonNull File file) {

        StatFs stats = new StatFs(file.getPath());
        return stats.getBlockCountLong() * stats.getBlockSizeLong() - FileUtils.getAvailableSpace(file);
    }

    public static long getDirectorySize(@NonNull File directory) {

        return FileUtils.getDirectorySize(directory);
    }
}
