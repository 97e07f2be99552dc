/*
 * Packet holding a sync record: version, own and peer twincode ids, label, item list, raw payload
 * bytes, flags and timestamp. The codec and request id go to the superclass. toString returns an
 * empty string and appendFields adds nothing, so none of these fields appear in text output.
 */
package unnamed;

import androidx.annotation.NonNull;

import java.util.List;
import java.util.UUID;

public final class SyncRecord extends BinaryPacketIQ {


    public final int version;

    @NonNull
    public final UUID twincodeId;

    @NonNull
    public final UUID peerTwincodeId;

    @NonNull
    public final String label;

    @NonNull
    public final List items;

    /**
     * Stored as the caller's own array, so later writes to that array show through here.
     */
    @NonNull
    public final byte[] payload;

    public final int flags;
    public final long timestamp;

    public SyncRecord(@NonNull BaseCodec serializer, long requestId,
                                       int version, @NonNull UUID twincodeId,
                                       @NonNull UUID peerTwincodeId, @NonNull String label,
                                       @NonNull List items, @NonNull byte[] payload,
                                       int flags, long timestamp) {

        super(serializer, requestId);

        this.version = version;
        this.twincodeId = twincodeId;
        this.peerTwincodeId = peerTwincodeId;
        this.label = label;
        // The list is kept by reference as well.
        this.items = items;
        this.payload = payload;
        this.flags = flags;
        this.timestamp = timestamp;
    }

    @NonNull
    @Override
    public final String toString() {

        return "";
    }

    @Override
    public final void appendFields(@NonNull StringBuilder stringBuilder) {
    }
}
