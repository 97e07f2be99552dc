package unnamed;

import java.util.ArrayList;

/**
 * An upload of a part of an image (1 its thumbnail, 2 its file) waiting for the server's results:
 * the chunks not sent yet, the results still awaited and the size of the part.
 */
public final class ChunkedTransfer extends FileRecord {

    public final ImageRowId image;
    public final int part;
    public final long remaining;
    public final ArrayList pendingChunks = new ArrayList();
    public int remainingAcks = 1;

    public ChunkedTransfer(ImageRowId image, int part, long remaining) {
        this.image = image;
        this.part = part;
        this.remaining = remaining;
    }
}
