package unnamed;

/**
 * A stream that a peer offers (its data comes through onData and onStatus); a listener that takes
 * streams makes the callback that reads it.
 */
public interface StreamDescriptor {
}
