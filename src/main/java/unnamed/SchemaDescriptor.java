package unnamed;

/**
 * The schema of a kind of repository object, as the repository service is configured with; the
 * service reads its id from the envelope that describes it.
 */
public interface SchemaDescriptor {
}
