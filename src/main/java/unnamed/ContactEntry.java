package unnamed;

import java.util.ArrayList;
import java.util.UUID;

/**
 * An object of the repository (a contact, a space, a group, a profile…) as the engine sees it: its id, its twincodes and its connections.
 */
public interface ContactEntry {

    UUID getId();

    TableRowId getRowId();

    /**
     * The outbound twincode that the object shows to its peers, or null while it has none.
     */
    Connection2 getTwincode();

    UUID getTwincodeId();

    TwincodeInbound getTwincodeInbound();

    /**
     * The object this one belongs to (a space for a profile), or null.
     */
    ContactEntry getConnection();

    Connection2 getPeerConnection();

    /**
     * The object's attributes; with all, the ones that are only kept on this device too.
     */
    ArrayList<AttributeNameValue> getAttributes(boolean all);

    /**
     * The identity that owns the object: the object it belongs to (a space for a profile, a
     * profile for a contact) by its twincode; an object that belongs to none owns itself.
     */
    default IdentityOwner getOwner() {
        ContactEntry connection = getConnection();
        return new IdentityOwner((connection != null ? connection : this).getTwincode());
    }
}
