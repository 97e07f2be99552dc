/*
 * Holds the engine context as backend for the presenter it extends; checkConnection simply hands
 * over to the base class's ensureConnected.
 */
package unnamed;

/**
 * Sends the room's updates through the engine.
 */
public class RoomServiceClient extends BaseService {
    public final TwinmeContext backend;

    public RoomServiceClient(Object activity, TwinmeContext twinmeContext, Object observer) {
        super("RoomServiceClient", activity, twinmeContext, observer);
        this.backend = twinmeContext;
    }

    public void checkConnection() {
        ensureConnected();
    }
}
