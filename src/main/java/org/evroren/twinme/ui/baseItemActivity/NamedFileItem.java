/*
 * Turns a file descriptor into a row that shows the file name over its size. The public
 * constructor fixes the kind to FILE, and subclasses pass their own kind through the protected
 * one.
 */
package org.evroren.twinme.ui.baseItemActivity;

import android.content.Context;
import android.text.format.Formatter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import unnamed.Descriptor;
import unnamed.NamedFileDescriptor;

/**
 * A file sent by the user.
 */
public class NamedFileItem extends ItemDescriptor {

    @NonNull
    protected final NamedFileDescriptor namedFileDescriptor;

    public NamedFileItem(@NonNull NamedFileDescriptor descriptor, @Nullable Descriptor replyTo) {

        this(Kind.FILE, descriptor, replyTo);
    }

    protected NamedFileItem(@NonNull Kind kind, @NonNull NamedFileDescriptor descriptor, @Nullable Descriptor replyTo) {

        super(kind, descriptor, replyTo);
        // Kept as the narrower type so getText can read the name and length without a cast.
        this.namedFileDescriptor = descriptor;
    }

    @Override
    public String getText(@NonNull Context context) {

        // Formatter renders the byte length as a short size string for the context's locale.
        return this.namedFileDescriptor.name + "\n" + Formatter.formatFileSize(context, this.namedFileDescriptor.length);
    }
}
