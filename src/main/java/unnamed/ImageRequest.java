/*
 * Records one bitmap request for a Connection2. It copies the connection's key and takes a
 * sequence id from the static nextId counter, which gives 0, 1, 2 in creation order.
 */
package unnamed;

import android.graphics.Bitmap;

public final class ImageRequest {

    public final Connection2 sourceItem;
    public Bitmap bitmap;
    public final long id;
    public final String key;
    public static int nextId = 0;

    public ImageRequest(Connection2 sourceItem) {
        this.id = nextId++;
        this.sourceItem = sourceItem;
        key = sourceItem.key;
        bitmap = null;
    }
}
