/*
 * Marks a shared location as the peer's by passing the PEER_LOCATION kind to GeolocationItem,
 * which keeps its coordinate text.
 */
package org.evroren.twinme.ui.baseItemActivity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import unnamed.Descriptor;
import unnamed.GeolocationDescriptor;

/**
 * A shared location received from the other side.
 */
public class GeolocationDetailItem extends GeolocationItem {

    public GeolocationDetailItem(@NonNull GeolocationDescriptor descriptor, @Nullable Descriptor replyTo) {

        super(Kind.PEER_LOCATION, descriptor, replyTo);
    }
}
