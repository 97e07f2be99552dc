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
}
