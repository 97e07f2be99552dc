package unnamed;

import java.util.UUID;

/**
 * The shared schema id of the IQs that state none of their own, made from its name as the other name-derived ids are.
 */
public final class IqNamespaces {
    public static final UUID NAMESPACE = UUID.nameUUIDFromBytes("IqNamespaces.NAMESPACE".getBytes());

    private IqNamespaces() {
    }
}
