package unnamed;

import java.util.UUID;

/**
 * Names a signing key: the key of the twincode outbound whose twincode id is subjectId.
 */
public final class SigningKey {
    public final UUID subjectId;

    public SigningKey(UUID subjectId) {
        this.subjectId = subjectId;
    }
}
