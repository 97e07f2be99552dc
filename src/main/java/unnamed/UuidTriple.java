/*
 * Holds three UUIDs in the order given, fixed once built; nothing here checks them for null.
 */
package unnamed;

import java.util.UUID;

/**
 * Three ids that go together.
 */
public final class UuidTriple {

    public final UUID first;
    public final UUID second;
    public final UUID third;

    public UuidTriple(UUID first, UUID second, UUID third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }
}
