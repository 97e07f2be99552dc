package unnamed;

/**
 * The key under which an element of a context is looked up (EmptyContext.get and minusKey take one); it declares nothing itself.
 */
public interface Decorator {
}
