/*
 * Combines a UUID and an int into a value key whose instances are equal when both parts are equal.
 */
package unnamed;

import java.util.UUID;

public final class UuidIntKey {
    public final int kind;
    public final UUID uuid;

    public UuidIntKey(int type, UUID uuid) {
        this.uuid = uuid;
        this.kind = type;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof UuidIntKey)) {
            return false;
        }
        UuidIntKey uuidIntKey = (UuidIntKey) obj;
        if (!uuidIntKey.uuid.equals(this.uuid) || uuidIntKey.kind != this.kind) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Example: a uuid hash of 0 and a kind of 2 give (0 + 527) * 31 + 2 = 16339. A null uuid
        // makes this call throw NullPointerException.
        return (this.uuid.hashCode() + 527) * 31 + this.kind;
    }
}
