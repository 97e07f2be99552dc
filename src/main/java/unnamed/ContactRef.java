package unnamed;

import java.util.List;
import java.util.UUID;

/**
 * A twincode outbound that stands for a member or a peer: besides the twincode it carries the
 * label and the avatar image that the lists show, and the peer's database row.
 */
public class ContactRef extends Connection2 {

    public String label;
    public ImageSource imageSource;
    /** The serialized capabilities that the twincode publishes. */
    public String capabilities;
    public TableRowId peer;

    public ContactRef(TableRowId databaseId, UUID twincodeId, long creationDate, long modificationDate,
                      List<AttributeNameValue> attributes, int flags) {

        super(databaseId, twincodeId, creationDate, modificationDate, attributes, flags);
        this.label = name;
        this.capabilities = serializedCapabilities;
    }
}
