/*
 * Marks a voice message as the peer's by passing the PEER_AUDIO kind to AudioItem, which keeps it
 * and shows the same duration text.
 */
package org.evroren.twinme.ui.baseItemActivity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import unnamed.Descriptor;
import unnamed.AudioDescriptor;

/**
 * A voice message received from the other side.
 */
public class AudioDetailItem extends AudioItem {

    public AudioDetailItem(@NonNull AudioDescriptor descriptor, @Nullable Descriptor replyTo) {

        super(Kind.PEER_AUDIO, descriptor, replyTo);
    }
}
