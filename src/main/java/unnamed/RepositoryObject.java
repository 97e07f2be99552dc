package unnamed;

/**
 * An object of the repository that belongs to an owner: a profile to its space, a contact to its
 * profile.
 */
public interface RepositoryObject extends ContactEntry {

    /**
     * The object this one belongs to, or null when it has none.
     */
    default Profile getOwner() {
        ContactEntry connection = getConnection();
        return connection instanceof Profile ? (Profile) connection : null;
    }
}
