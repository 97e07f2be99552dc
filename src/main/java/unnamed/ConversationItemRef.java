package unnamed;

import java.util.UUID;

/**
 * A reference to an image that a twincode publishes (its avatar, a conversation background): the image's id and the certificate of the twincode that signs it.
 */
public class ConversationItemRef extends Certificate2 {

    public final Certificate2 certificate;
    public final UUID id;
    public final UUID uuid;

    public ConversationItemRef(Certificate2 certificate, UUID id) {
        super(certificate.id);
        this.certificate = certificate;
        this.id = id;
        this.uuid = id;
    }
}
