/*
 * A clear mark in an item list, with no reply target, whose text is a fixed resource string. The
 * protected constructor lets ClearDetailItem reuse it under the PEER_CLEAR kind.
 */
package org.evroren.twinme.ui.baseItemActivity;

import android.content.Context;

import androidx.annotation.NonNull;

import mobi.skred.app.R;

import unnamed.ClearDescriptor;

/**
 * The mark left when the user cleared the conversation.
 */
public class ClearItem extends ItemDescriptor {

    public ClearItem(@NonNull ClearDescriptor descriptor) {

        this(Kind.CLEAR, descriptor);
    }

    protected ClearItem(@NonNull Kind kind, @NonNull ClearDescriptor descriptor) {

        super(kind, descriptor, null);
    }

    @Override
    public String getText(@NonNull Context context) {

        return context.getString(R.string.info_item_clear_message);
    }
}
