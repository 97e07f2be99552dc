/*
 * Wraps a group invitation descriptor as an item-screen row with a fixed label and no reply
 * target, and forwards a tap to the BaseItemActivity.Listener it was given. The protected
 * constructor lets InvitationDetailItem reuse all of it under the PEER_INVITATION kind.
 */
package org.evroren.twinme.ui.baseItemActivity;

import android.content.Context;

import androidx.annotation.NonNull;

import mobi.skred.app.R;

import org.evroren.twinme.ui.BaseItemActivity;

import unnamed.InvitationDescriptor;

/**
 * A group invitation sent by the user; the listener is told when it is opened.
 */
public class InvitationItem extends ItemDescriptor {

    @NonNull
    protected final BaseItemActivity.Listener listener;
    @NonNull
    protected final InvitationDescriptor invitationDescriptor;

    public InvitationItem(@NonNull BaseItemActivity activity, @NonNull BaseItemActivity.Listener listener, @NonNull InvitationDescriptor descriptor) {

        this(Kind.INVITATION, activity, listener, descriptor);
    }

    protected InvitationItem(@NonNull Kind kind, @NonNull BaseItemActivity activity, @NonNull BaseItemActivity.Listener listener, @NonNull InvitationDescriptor descriptor) {

        super(kind, descriptor, null);
        this.listener = listener;
        this.invitationDescriptor = descriptor;
    }

    /**
     * Hands this very item to the listener's onItemClick. ItemAdapter calls it on a tap of the
     * row, before it checks whether the row is the screen's own item.
     */
    public void open() {

        this.listener.onItemClick(this);
    }

    @Override
    public String getText(@NonNull Context context) {

        return context.getString(R.string.info_item_invitation);
    }
}
