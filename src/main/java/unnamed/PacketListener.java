package unnamed;

/**
 * Told of the object that a repository request made, before its result is given.
 */
public interface PacketListener {

    void onCreate(ContactEntry entry);
}
