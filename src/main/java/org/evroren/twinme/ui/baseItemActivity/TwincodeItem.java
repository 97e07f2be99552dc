/*
 * Holds a participant record as a card row. open hands the record's twincodeId to the listener,
 * and the text is a fixed string resource. The public constructor uses the kind TWINCODE; the
 * protected one lets subclasses pass their own kind.
 */
package org.evroren.twinme.ui.baseItemActivity;

import android.content.Context;

import androidx.annotation.NonNull;

import mobi.skred.app.R;

import org.evroren.twinme.ui.BaseItemActivity;

import unnamed.ParticipantRecord;

/**
 * A contact card sent by the user; opening it opens its twincode through the listener.
 */
public class TwincodeItem extends ItemDescriptor {

    @NonNull
    protected final BaseItemActivity.Listener listener;
    @NonNull
    protected final ParticipantRecord twincodeDescriptor;

    public TwincodeItem(@NonNull BaseItemActivity activity, @NonNull BaseItemActivity.Listener listener, @NonNull ParticipantRecord descriptor) {

        this(Kind.TWINCODE, activity, listener, descriptor);
    }

    /**
     * The descriptor is kept both as the base descriptor and here with its own type, so open can
     * read twincodeId without a cast.
     */
    protected TwincodeItem(@NonNull Kind kind, @NonNull BaseItemActivity activity, @NonNull BaseItemActivity.Listener listener, @NonNull ParticipantRecord descriptor) {

        super(kind, descriptor, null);
        this.listener = listener;
        this.twincodeDescriptor = descriptor;
    }

    /**
     * Opens the twincode that the card carries.
     */
    public void open() {

        this.listener.onOpenTwincode(this.twincodeDescriptor.twincodeId);
    }

    @Override
    public String getText(@NonNull Context context) {

        return context.getString(R.string.info_item_twincode);
    }
}
