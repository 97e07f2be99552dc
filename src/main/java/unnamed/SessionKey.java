package unnamed;

import java.util.UUID;

/**
 * The key of a group session: the session's id and the id of the key its data is sealed with.
 */
public final class SessionKey {
    public final UUID id;
    public final UUID keyId;

    public SessionKey(UUID id, UUID keyId) {
        this.id = id;
        this.keyId = keyId;
    }
}
