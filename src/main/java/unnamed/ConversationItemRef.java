package unnamed;

import java.util.UUID;

/**
 * An image that a twincode publishes (its avatar, a conversation background): its row (the image id it extends, and certificate) and its uuid.
 */
public class ConversationItemRef extends ImageRowId {

    public final ImageRowId certificate;
    public final UUID id;
    public final UUID uuid;

    public ConversationItemRef(ImageRowId certificate, UUID id) {
        super(certificate == null ? 0L : certificate.id);
        this.certificate = certificate;
        this.id = id;
        this.uuid = id;
    }

    /** The image as a twincode publishes it: its uuid, which names it on the server. */
    @Override
    public String toString() {
        return uuid.toString();
    }
}
