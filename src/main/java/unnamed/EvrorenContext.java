package unnamed;

import org.evroren.twinme.ui.TwinmeApplicationImpl;

/**
 * A screen as its services see it: its application, its service context, and a refresh when their data changed.
 */
public interface EvrorenContext {

    TwinmeApplicationImpl getTwinmeApplication();

    TwinmeContext getServiceContext();

    void onRefresh();

    /**
     * An object that could not be serialized is reported to the service context.
     */
    default void onError(ErrorReason reason, Serializer serializer, ValueEncoder2 value) {
        getServiceContext().reportAssertion(reason, value);
    }

    /**
     * A notification that could not be sent is reported as an error of its own.
     */
    default void handleSendError(Notification notification, ValueEncoder2 value) {
        getServiceContext().reportAssertion(ErrorReason.ON_ERROR, value);
    }

    /**
     * Whether the service context is connected to the server.
     */
    default ServerConnectionState getConnectionState() {
        return getServiceContext().isConnected() ? ServerConnectionState.CONNECTED : ServerConnectionState.DISCONNECTED;
    }
}
