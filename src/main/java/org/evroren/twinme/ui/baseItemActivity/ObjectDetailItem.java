/*
 * Shows a text message received from the other side with the same text as a sent message.
 */
package org.evroren.twinme.ui.baseItemActivity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import unnamed.Descriptor;
import unnamed.ObjectDescriptor;

/**
 * A text message received from the other side.
 */
public class ObjectDetailItem extends ObjectItem {

    public ObjectDetailItem(@NonNull ObjectDescriptor descriptor, @Nullable Descriptor replyTo) {

        // PEER_MESSAGE marks it as a peer item.
        super(Kind.PEER_MESSAGE, descriptor, replyTo);
    }
}
