package unnamed;

/** A loaded resource that a cache entry holds while its request is in use. */
public interface HeldResource {
}
