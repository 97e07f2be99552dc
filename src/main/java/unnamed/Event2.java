package unnamed;

/**
 * The lifecycle events that an owner raises to its observers, in the order they come.
 */
public enum Event2 {
    ON_CREATE, ON_START, ON_RESUME, ON_PAUSE, ON_STOP, ON_DESTROY, ON_ANY
}
