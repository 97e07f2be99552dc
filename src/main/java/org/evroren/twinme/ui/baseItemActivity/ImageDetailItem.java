/*
 * Marks an image as the peer's by passing the PEER_IMAGE kind to ImageItem, which keeps its size
 * text.
 */
package org.evroren.twinme.ui.baseItemActivity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import unnamed.Descriptor;
import unnamed.ImageMedia;

/**
 * An image received from the other side.
 */
public class ImageDetailItem extends ImageItem {

    public ImageDetailItem(@NonNull ImageMedia descriptor, @Nullable Descriptor replyTo) {

        super(Kind.PEER_IMAGE, descriptor, replyTo);
    }
}
