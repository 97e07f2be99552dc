package unnamed;

/**
 * Turns a resource of one kind into a resource of another.
 */
public interface ResourceConverter {
    ResourceHolder convert(ResourceHolder resource, Options2 options);
}
