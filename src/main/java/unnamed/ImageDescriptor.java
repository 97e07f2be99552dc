/*
 * Groups an image bitmap with its owner and twincode ids, its CallState source and a border flag.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Point;

import java.util.UUID;

public final class ImageDescriptor {

    public final UUID ownerId;
    public final UUID twincodeId;
    public final Bitmap image;
    public final CallState source;
    public final boolean hasBorder;
    /**
     * This is the only mutable field, and it stays null until a position is assigned.
     */
    public Point position;

    public ImageDescriptor(UUID ownerId, UUID twincodeId, Bitmap image, CallState source, boolean hasBorder) {

        this.ownerId = ownerId;
        this.twincodeId = twincodeId;
        this.image = image;
        this.position = null;
        this.source = source;
        this.hasBorder = hasBorder;
    }
}
