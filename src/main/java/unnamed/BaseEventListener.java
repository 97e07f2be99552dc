package unnamed;

/**
 * The base of the listeners that the engine's call services call back.
 */
public abstract class BaseEventListener {
}
