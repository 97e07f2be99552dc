/*
 * Wraps an object descriptor as a message row whose text is the descriptor's description. The
 * public constructor sets MESSAGE, and the protected one lets subclasses choose the kind.
 */
package org.evroren.twinme.ui.baseItemActivity;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import unnamed.Descriptor;
import unnamed.ObjectDescriptor;

/**
 * A text message sent by the user.
 */
public class ObjectItem extends ItemDescriptor {

    @NonNull
    protected final ObjectDescriptor objectDescriptor;

    public ObjectItem(@NonNull ObjectDescriptor descriptor, @Nullable Descriptor replyTo) {

        this(Kind.MESSAGE, descriptor, replyTo);
    }

    protected ObjectItem(@NonNull Kind kind, @NonNull ObjectDescriptor descriptor, @Nullable Descriptor replyTo) {

        super(kind, descriptor, replyTo);
        // This is the same object as the base descriptor, kept typed for getText.
        this.objectDescriptor = descriptor;
    }

    @Override
    public String getText(@NonNull Context context) {

        return this.objectDescriptor.getDescription();
    }
}
