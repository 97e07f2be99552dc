/*
 * Wraps an audio descriptor as a row of the item screen whose text is the message's length. The
 * public constructor fixes the AUDIO kind, and the protected one lets the peer's subclass pass its
 * own kind while keeping the same text.
 */
package org.evroren.twinme.ui.baseItemActivity;

import android.content.Context;
import android.text.format.DateUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import unnamed.Descriptor;
import unnamed.AudioDescriptor;

/**
 * A voice message sent by the user.
 */
public class AudioItem extends ItemDescriptor {

    @NonNull
    protected final AudioDescriptor audioDescriptor;

    public AudioItem(@NonNull AudioDescriptor descriptor, @Nullable Descriptor replyTo) {

        this(Kind.AUDIO, descriptor, replyTo);
    }

    protected AudioItem(@NonNull Kind kind, @NonNull AudioDescriptor descriptor, @Nullable Descriptor replyTo) {

        super(kind, descriptor, replyTo);
        this.audioDescriptor = descriptor;
    }

    @Override
    public String getText(@NonNull Context context) {

        // formatElapsedTime reads its argument as seconds, so a duration of 75 shows as 01:15.
        return DateUtils.formatElapsedTime(this.audioDescriptor.duration);
    }
}
