package unnamed;

/**
 * An object of the repository that belongs to an owner: a profile to its space, a contact to its
 * profile.
 */
public interface RepositoryObject extends ContactEntry {
}
