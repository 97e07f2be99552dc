package org.evroren.twinme.ui.baseItemActivity;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.UUID;

import unnamed.Descriptor;
import unnamed.DescriptorId;

/**
 * One row of an item screen: a descriptor of a conversation shown as an item, or a row about it.
 */
public abstract class ItemDescriptor {

    /**
     * The kinds of rows; a PEER_ kind is an item received from the other side.
     */
    public enum Kind {
        MESSAGE, PEER_MESSAGE, IMAGE, PEER_IMAGE, AUDIO, PEER_AUDIO, VIDEO, PEER_VIDEO, FILE, PEER_FILE,
        INVITATION, PEER_INVITATION, CALL, PEER_CALL, TWINCODE, PEER_TWINCODE, LOCATION, PEER_LOCATION,
        CLEAR, PEER_CLEAR, DATE, LABEL, COPY, SHARE, REPLY, REACTION, STATUS
    }

    private final Kind type;
    @Nullable
    protected final Descriptor descriptor;
    @Nullable
    private final Descriptor replyTo;
    private boolean selected;

    protected ItemDescriptor(@NonNull Kind type, @Nullable Descriptor descriptor, @Nullable Descriptor replyTo) {

        this.type = type;
        this.descriptor = descriptor;
        this.replyTo = replyTo;
    }

    /**
     * The text that the row shows.
     */
    public abstract String getText(@NonNull Context context);

    @NonNull
    public Kind getType() {

        return this.type;
    }

    public boolean isPeerItem() {

        return this.type.name().startsWith("PEER_");
    }

    @Nullable
    public DescriptorId getDescriptorId() {

        return this.descriptor == null ? null : this.descriptor.descriptorId;
    }

    @Nullable
    public Descriptor getReplyToDescriptor() {

        return this.replyTo;
    }

    @Nullable
    public UUID getPeerTwincodeOutboundId() {

        return this.descriptor == null ? null : this.descriptor.twincodeOutboundId;
    }

    public long getCreatedTimestamp() {

        return this.descriptor == null ? 0 : this.descriptor.createdTime;
    }

    public long getSentTimestamp() {

        return this.descriptor == null ? 0 : this.descriptor.sentTime;
    }

    public long getReceivedTimestamp() {

        return this.descriptor == null ? 0 : this.descriptor.receivedTime;
    }

    public long getReadTimestamp() {

        return this.descriptor == null ? 0 : this.descriptor.readTime;
    }

    public long getUpdatedTimestamp() {

        return this.descriptor == null ? 0 : this.descriptor.updatedTimestamp;
    }

    /**
     * The creation time of the item it replies to, 0 when it is no reply.
     */
    public long getReplyTimestamp() {

        return this.replyTo == null ? 0 : this.replyTo.createdTime;
    }

    public boolean isEdited() {

        return getUpdatedTimestamp() > 0;
    }

    /**
     * Calls and clear markers take no reaction; every other item does.
     */
    public boolean isReactionEnabled() {

        switch (this.type) {
            case CALL:
            case PEER_CALL:
            case CLEAR:
            case PEER_CLEAR:
                return false;
            default:
                return this.descriptor != null;
        }
    }

    public boolean isSelected() {

        return this.selected;
    }

    public void setSelected(boolean selected) {

        this.selected = selected;
    }
}
