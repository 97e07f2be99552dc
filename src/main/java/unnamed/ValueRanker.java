package unnamed;

import java.io.File;

/**
 * Writes a decoded resource to a file and tells how its cached form is kept.
 */
public interface ValueRanker {

    /**
     * The cache strategy for the resource, as a rank of its encode options.
     */
    int rank(LoadOptions options);

    /**
     * Writes data to file; returns false when nothing could be written.
     */
    boolean persist(Object data, File file, LoadOptions options);
}
