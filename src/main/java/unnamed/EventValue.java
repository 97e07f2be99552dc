package unnamed;

import java.util.UUID;

/**
 * What an invitation link or code holds: its kind, the inviter's name and twincode, and the
 * object it names.
 */
public final class EventValue {
    public final int type;
    public final String name;
    public final ContactRef twincode;
    public final ContactChange value;
    // The id of the object named, and the text the link or code holds.
    public final UUID id;
    public final String content;

    public EventValue(int type, String name, ContactRef twincode, ContactChange value, String content) {
        this.type = type;
        this.name = name;
        this.twincode = twincode;
        this.value = value;
        this.id = value != null ? value.getId() : null;
        this.content = content;
    }
}
