package unnamed;

import java.io.Serializable;

/**
 * Counts and byte sizes of what an export or a cleanup scan found, by kind of content.
 */
public final class ExportStats implements Serializable {

    public long messageCount;
    public long messageSize;
    public long imageCount;
    public long imageSize;
    public long videoCount;
    public long videoSize;
    public long audioCount;
    public long audioSize;
    public long fileCount;
    public long fileSize;
}
