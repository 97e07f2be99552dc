/*
 * The same card as TwincodeItem, but with the kind PEER_TWINCODE, so the peer's card opens and
 * reads just like ours.
 */
package org.evroren.twinme.ui.baseItemActivity;

import androidx.annotation.NonNull;

import org.evroren.twinme.ui.BaseItemActivity;

import unnamed.ParticipantRecord;

/**
 * A contact card received from the other side.
 */
public class TwincodeDetailItem extends TwincodeItem {

    public TwincodeDetailItem(@NonNull BaseItemActivity activity, @NonNull BaseItemActivity.Listener listener, @NonNull ParticipantRecord descriptor) {

        super(Kind.PEER_TWINCODE, activity, listener, descriptor);
    }
}
