package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.UUID;

import org.evroren.evroren.util.UuidUtils;

/**
 * Small helpers of the engine's tasks: ids read from text, snapshots of observer sets and file
 * removal and copy.
 */
public final class UuidUtil {

    private UuidUtil() {
    }

    public static UUID parse(String value) {
        return UuidUtils.parse(value);
    }

    public static UUID toUUID(String value) {
        return UuidUtils.toUUID(value);
    }

    /**
     * A copy of the collection without its null entries, safe to walk while the set changes.
     */
    public static ArrayList toList(Collection collection) {
        return FileUtils.nonNullList(collection);
    }

    public static boolean deleteRecursive(File directory) {
        return FileUtils.deleteRecursively(directory);
    }

    public static void deleteFile(File file) {
        FileUtils.deleteIfExists(file);
    }

    public static void delete(File file) {
        FileUtils.deleteIfExists(file);
    }

    public static ErrorCode copyFile(File source, File destination) {
        return FileUtils.copyFileSafely(source, destination);
    }
}
