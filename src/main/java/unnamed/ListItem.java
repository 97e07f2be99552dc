package unnamed;

import java.util.UUID;

/**
 * A row of a list: its view type, the id and contact it shows, and who it comes from. A member
 * row is also an item of a conversation's member list, so rows are conversation items with no
 * descriptor.
 */
public class ListItem extends ConversationItem {
    public int type;
    public UUID id;
    public ContactChange contact;
    public Argument originator;
    public Argument value;

    public ListItem() {
        super(null, DEFAULT_DESCRIPTOR_ID, 0L);
    }
}
