package unnamed;

/**
 * A notification the engine sends to a peer; a send that fails is reported with it.
 */
public class Notification {
}
