/*
 * Wraps an image descriptor as an item row whose text is the image's size. The protected
 * constructor lets the peer's subclass pass its own kind.
 */
package org.evroren.twinme.ui.baseItemActivity;

import android.content.Context;
import android.text.format.Formatter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import unnamed.Descriptor;
import unnamed.ImageMedia;

/**
 * An image sent by the user.
 */
public class ImageItem extends ItemDescriptor {

    @NonNull
    protected final ImageMedia imageMedia;

    public ImageItem(@NonNull ImageMedia descriptor, @Nullable Descriptor replyTo) {

        this(Kind.IMAGE, descriptor, replyTo);
    }

    protected ImageItem(@NonNull Kind kind, @NonNull ImageMedia descriptor, @Nullable Descriptor replyTo) {

        super(kind, descriptor, replyTo);
        this.imageMedia = descriptor;
    }

    @Override
    public String getText(@NonNull Context context) {

        // formatFileSize reads length as a byte count and gives it a unit fitting its size,
        // written for the context's locale.
        return Formatter.formatFileSize(context, this.imageMedia.length);
    }
}
