package unnamed;

import java.util.UUID;

/**
 * A group conversation row: the group's state and its number of members.
 */
public class GroupEntry extends SuggestionEntry {
    public final int state;
    public int memberCount;

    public GroupEntry(UUID conversationId, BadgeAwareAvatar contact, int state) {
        super(conversationId, contact);
        this.state = state;
    }
}
