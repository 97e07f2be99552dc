package unnamed;

/**
 * Drives the Bluetooth headset for calls: follows the headset's state and opens or closes its SCO
 * audio link.
 */
public interface BluetoothScoController {

    boolean startScoConnection();

    void stopScoConnection();

    String getConnectedDeviceName();

    void updateHeadsetState();

    HeadsetState getState();

    void start();

    void stop();

    /** Routes the call's audio to the headset; the communication-device controller names it so. */
    default boolean connect() {
        return startScoConnection();
    }

    default void disconnect() {
        stopScoConnection();
    }

    default String getDeviceName() {
        return getConnectedDeviceName();
    }

    default void updateState() {
        updateHeadsetState();
    }
}
