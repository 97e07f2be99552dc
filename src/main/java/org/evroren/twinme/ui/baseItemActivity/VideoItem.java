/*
 * Keeps the typed video descriptor next to the base one so its text can read the length and
 * duration. Subclasses pass their own kind through the protected constructor.
 */
package org.evroren.twinme.ui.baseItemActivity;

import android.content.Context;
import android.text.format.DateUtils;
import android.text.format.Formatter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import unnamed.Descriptor;
import unnamed.VideoDescriptor;

/**
 * A video sent by the user.
 */
public class VideoItem extends ItemDescriptor {

    @NonNull
    protected final VideoDescriptor videoDescriptor;

    public VideoItem(@NonNull VideoDescriptor descriptor, @Nullable Descriptor replyTo) {

        this(Kind.VIDEO, descriptor, replyTo);
    }

    protected VideoItem(@NonNull Kind kind, @NonNull VideoDescriptor descriptor, @Nullable Descriptor replyTo) {

        super(kind, descriptor, replyTo);
        this.videoDescriptor = descriptor;
    }

    @Override
    public String getText(@NonNull Context context) {

        // This gives two lines: the size, which Formatter reads as bytes, then the duration, which
        // formatElapsedTime reads as seconds, so 75 shows as 01:15.
        return Formatter.formatFileSize(context, this.videoDescriptor.length) + "\n" + DateUtils.formatElapsedTime(this.videoDescriptor.duration);
    }
}
