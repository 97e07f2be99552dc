/*
 * Immutable pair linking a contact change to a UUID; the constructor accepts null for either.
 */
package unnamed;

import java.util.UUID;

public final class ContactUuidPair {
    public final ContactChange contact;
    public final UUID uuid;

    public ContactUuidPair(ContactChange contact2, UUID uuid2) {
        this.contact = contact2;
        this.uuid = uuid2;
    }
}
