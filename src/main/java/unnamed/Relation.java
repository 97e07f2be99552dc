package unnamed;

/**
 * The relation with a contact as a check of its code leaves it: the contact and its certification
 * level (5: certified).
 */
public final class Relation {

    public final Contact contact;
    private final int level;

    public Relation(Contact contact, int level) {

        this.contact = contact;
        this.level = level;
    }

    public int getLevel() {

        return level;
    }
}
