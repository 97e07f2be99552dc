package unnamed;

/**
 * A group member as it was when its contact load started, kept to find its row when the load ends.
 */
public final class ContactWrapper {
    public final Contact member;

    public ContactWrapper(Contact member) {
        this.member = member;
    }
}
