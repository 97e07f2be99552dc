/*
 * A VideoItem with the kind PEER_VIDEO, for a video the peer sent; its size and duration text are
 * the same.
 */
package org.evroren.twinme.ui.baseItemActivity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import unnamed.Descriptor;
import unnamed.VideoDescriptor;

/**
 * A video received from the other side.
 */
public class VideoDetailItem extends VideoItem {

    public VideoDetailItem(@NonNull VideoDescriptor descriptor, @Nullable Descriptor replyTo) {

        super(Kind.PEER_VIDEO, descriptor, replyTo);
    }
}
