package unnamed;

/**
 * Provides one part of a composite component each time it is asked.
 */
public interface ComponentProvider extends Provider3 {
}
