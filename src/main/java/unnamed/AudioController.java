package unnamed;

/**
 * Routes a call's audio to the device the user picks.
 */
public interface AudioController {

    void selectDevice(DeviceItem device);
}
