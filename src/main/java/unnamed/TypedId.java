package unnamed;

import java.util.UUID;

/**
 * Pairs a ContactInfo with a UUID exactly as given, with no null checks.
 */
public final class TypedId {

    public final ContactInfo session;

    public final UUID id;

    public TypedId(ContactInfo session, UUID id) {
        this.session = session;
        this.id = id;
    }

}
