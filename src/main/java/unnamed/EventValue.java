package unnamed;

/**
 * What an invitation link or code holds: its kind, the inviter's name and twincode, and the
 * object it names.
 */
public final class EventValue {
    public final int type;
    public final String name;
    public final ContactRef twincode;
    public final ContactChange value;

    public EventValue(int type, String name, ContactRef twincode, ContactChange value) {
        this.type = type;
        this.name = name;
        this.twincode = twincode;
        this.value = value;
    }
}
