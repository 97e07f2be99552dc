/*
 * Shows a received file with the same name and size text as a file the user sent.
 */
package org.evroren.twinme.ui.baseItemActivity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import unnamed.Descriptor;
import unnamed.NamedFileDescriptor;

/**
 * A file received from the other side.
 */
public class NamedFileDetailItem extends NamedFileItem {

    public NamedFileDetailItem(@NonNull NamedFileDescriptor descriptor, @Nullable Descriptor replyTo) {

        // PEER_FILE makes isPeerItem return true.
        super(Kind.PEER_FILE, descriptor, replyTo);
    }
}
