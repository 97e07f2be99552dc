/*
 * Wraps another item descriptor as a row for one delivery step, with the kind STATUS and the
 * wrapped item's descriptor. The step's time is not stored: it is read from the wrapped item each
 * time it is asked for. The text is the name given, if any.
 */
package org.evroren.twinme.ui.baseItemActivity;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * One step of the item's delivery (sent, updated, received, seen), with who did it and when.
 */
public class StatusItem extends ItemDescriptor {

    /**
     * The steps of a delivery.
     */
    public enum Status {
        SENT, UPDATED, RECEIVED, SEEN
    }

    @NonNull
    private final Status status;
    @NonNull
    private final ItemDescriptor item;
    @Nullable
    private final String name;
    @Nullable
    private final Bitmap avatar;

    public StatusItem(@NonNull Status status, @NonNull ItemDescriptor item, @Nullable String name, @Nullable Bitmap avatar) {

        // The status row takes the wrapped item's descriptor and has no reply-to.
        super(Kind.STATUS, item.descriptor, null);
        this.status = status;
        this.item = item;
        this.name = name;
        this.avatar = avatar;
    }

    @NonNull
    public Status getStatus() {

        return this.status;
    }

    @Nullable
    public Bitmap getAvatar() {

        return this.avatar;
    }

    /**
     * The time of this step.
     */
    public long getTimestamp() {

        switch (this.status) {
            case SENT:
                // A SENT step with no sent time (zero or less) falls back to the creation time;
                // for example, sent 0 and created 1000 give 1000.
                return this.item.getSentTimestamp() > 0 ? this.item.getSentTimestamp() : this.item.getCreatedTimestamp();
            case UPDATED:
                return this.item.getUpdatedTimestamp();
            case RECEIVED:
                return this.item.getReceivedTimestamp();
            // This covers SEEN, the only constant left, which reads the read timestamp.
            default:
                return this.item.getReadTimestamp();
        }
    }

    @Override
    public String getText(@NonNull Context context) {

        // A null name gives empty text rather than null.
        return this.name == null ? "" : this.name;
    }
}
