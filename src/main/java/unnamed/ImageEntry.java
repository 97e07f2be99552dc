/*
 * A labeled bitmap of a given kind, numbered in creation order by a static counter.
 */
package unnamed;

import android.graphics.Bitmap;

public final class ImageEntry {

    public static int nextId;

    public final int kind;

    public final Bitmap bitmap;

    public final String label;

    public final long uniqueId;

    public ImageEntry(int kind, Bitmap bitmap, String label) {

        this.kind = kind;
        this.label = label;
        this.bitmap = bitmap;
        // The first entry gets 0, and each later one gets one more.
        this.uniqueId = nextId++;
    }
}
