package unnamed;

/**
 * The group that an invitation asks to join, as the engine's repository holds it.
 */
public interface GroupModel extends ContactEntry {
}
