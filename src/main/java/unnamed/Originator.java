package unnamed;

import java.util.UUID;

/**
 * Who a list entry, a message or a call comes from: a contact, a group or a call link.
 */
public interface Originator {

    UUID getId();

    String getName();

    boolean isGroup();

    /**
     * Whether the entry may be sent to someone else as a contact card.
     */
    boolean canBeShared();
}
