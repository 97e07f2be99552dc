package unnamed;

/**
 * Base of the engine's observers; an observer overrides the events it follows.
 */
public abstract class BaseObserver {
}
