package unnamed;

import java.util.List;

/**
 * A content row stored for a repository object: the object, the row id and the attributes it
 * holds.
 */
public final class BindingInfo {

    public final ContactEntry owner;
    public final long id;
    public final List attributes;
    public final List list;

    public BindingInfo(ContactEntry owner, long id, List attributes) {
        this.owner = owner;
        this.id = id;
        this.attributes = attributes;
        this.list = attributes;
    }

    public synchronized List getAttributes() {
        return attributes;
    }
}
