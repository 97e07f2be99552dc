/*
 * Serves as a map key that identifies an entry by UUID and timestamp alone. Source and target are
 * stored but play no part in equality or hashing, and the list argument is not kept.
 */
package unnamed;

import java.util.ArrayList;
import java.util.UUID;

public final class IdentityKey implements EntryKey {
    public final UUID id;
    public final long timestamp;
    public final TwincodeInbound source;
    public final Connection2 target;

    public IdentityKey(UUID id, long timestamp, TwincodeInbound source, Connection2 target, ArrayList list) {
        this.id = id;
        this.timestamp = timestamp;
        this.source = source;
        this.target = target;
    }

    public final boolean equals(Object other) {

        if (!(other instanceof IdentityKey)) {
            return false;
        }

        IdentityKey otherObj = (IdentityKey) other;
        // The other key's id must be non-null, or this throws NullPointerException.
        return otherObj.id.equals(this.id) && otherObj.timestamp == this.timestamp;
    }

    public final int hashCode() {

        int result = 17;

        result = 31 * result + this.id.hashCode();
        // Folds the upper 32 bits of the timestamp into the lower ones with XOR, so both halves
        // affect the hash.
        result = 31 * result + (int)(this.timestamp ^ this.timestamp >>> 32);

        return result;
    }

    public final String toString() {
        return "";
    }
}
