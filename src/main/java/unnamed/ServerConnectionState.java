package unnamed;

/**
 * The state of the connection to the server, as the engine's listeners read it.
 */
public enum ServerConnectionState {
    CONNECTED, DISCONNECTED
}
