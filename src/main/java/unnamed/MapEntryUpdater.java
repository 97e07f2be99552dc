/*
 * Result callback that stores a looked-up contact in the owner under a fixed key; the result is
 * cast to ContactInfo and the error code is not read.
 */
package unnamed;

import java.util.HashMap;

public final class MapEntryUpdater implements SubscriptionMarker {
    public final byte kind;
    public final TwinmeContext owner;
    public final long key;

    public MapEntryUpdater(TwinmeContext owner, long key, byte kind) {
        this.kind = kind;
        this.owner = owner;
        this.key = key;
    }

    @Override
    public final void onResult(ErrorCode errorCode, Object result) {
        byte kind = this.kind;
        long key = this.key;
        TwinmeContext owner = this.owner;
        ContactInfo contactInfo = (ContactInfo) result;

        switch (kind) {
            case 0: {
                owner.updateContact(key, contactInfo);

                break;
            }
            // Any kind other than 0 first drops the key, boxed as a Long, from the owner's pending
            // map, then stores the contact.
            default: {
                ((HashMap) owner.pendingRequests).remove(key);
                owner.updateContact(key, contactInfo);

                break;
            }
        }
    }
}
