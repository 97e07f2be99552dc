package org.evroren.twinme.ui.baseItemActivity;

import androidx.annotation.NonNull;

import unnamed.CallDescriptor;

/**
 * A call received from the other side.
 */
public class CallDetailItem extends CallItem {

    public CallDetailItem(@NonNull CallDescriptor descriptor) {

        super(Kind.PEER_CALL, descriptor);
    }
}
