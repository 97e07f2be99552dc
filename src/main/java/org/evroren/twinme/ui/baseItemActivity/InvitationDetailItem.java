/*
 * Marks a group invitation as the peer's by passing the PEER_INVITATION kind to InvitationItem,
 * which keeps the same label and the same tap handling.
 */
package org.evroren.twinme.ui.baseItemActivity;

import androidx.annotation.NonNull;

import org.evroren.twinme.ui.BaseItemActivity;

import unnamed.InvitationDescriptor;

/**
 * A group invitation received from the other side.
 */
public class InvitationDetailItem extends InvitationItem {

    public InvitationDetailItem(@NonNull BaseItemActivity activity, @NonNull BaseItemActivity.Listener listener, @NonNull InvitationDescriptor descriptor) {

        super(Kind.PEER_INVITATION, activity, listener, descriptor);
    }
}
