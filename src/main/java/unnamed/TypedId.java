package unnamed;

import java.util.UUID;

/**
 * Pairs a ContactInfo with a UUID exactly as given, with no null checks.
 */
public final class TypedId {

    public final ContactInfo session;

    public final UUID id;

    /** The kind of descriptor looked for under the id; null for any kind. */
    public ExportFile type;

    public TypedId(ContactInfo session, UUID id) {
        this.session = session;
        this.id = id;
    }

}
