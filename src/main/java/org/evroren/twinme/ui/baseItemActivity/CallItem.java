package org.evroren.twinme.ui.baseItemActivity;

import android.content.Context;
import android.text.format.DateUtils;

import androidx.annotation.NonNull;

import mobi.skred.app.R;

import unnamed.CallDescriptor;

/**
 * A call made by the user.
 */
public class CallItem extends ItemDescriptor {

    @NonNull
    protected final CallDescriptor callDescriptor;

    public CallItem(@NonNull CallDescriptor descriptor) {

        this(Kind.CALL, descriptor);
    }

    protected CallItem(@NonNull Kind kind, @NonNull CallDescriptor descriptor) {

        super(kind, descriptor, null);
        this.callDescriptor = descriptor;
    }

    /**
     * The kind of call and its length; the duration is kept in milliseconds.
     */
    @Override
    public String getText(@NonNull Context context) {

        String kind = context.getString(this.callDescriptor.isVideo ? R.string.info_item_video_call : R.string.info_item_audio_call);
        return kind + "\n" + DateUtils.formatElapsedTime(this.callDescriptor.duration / 1000);
    }
}
