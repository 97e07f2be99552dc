package unnamed;

/**
 * What the engine reports to the app's context about the objects it reads and writes: a peer
 * changed, or an object couldn't be serialized.
 */
public interface SerializerListener {

    void onPeerUpdated(Profile peer);

    void onSerializerError(Serializer serializer, ValueEncoder2 value);

    void onSendError(Notification notification, ValueEncoder2 value);

    /** The state of the connection to the server. */
    ServerConnectionState getConnectionState();
}
