package org.evroren.evroren;

import android.graphics.Bitmap;

import java.util.UUID;

/**
 * The engine service that keeps the images of the twincodes, in the sizes it was given.
 */
public interface ImageService extends EvrorenService {

    /** The sizes an image is kept in: the small one of lists and calls, the normal one, the large one. */
    enum ImageKind {
        THUMBNAIL,
        NORMAL,
        LARGE
    }

    /**
     * The image of the twincode in that size, or null when there is none.
     */
    Bitmap getImage(UUID twincodeId, ImageKind kind);
}
