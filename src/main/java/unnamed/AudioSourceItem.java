package unnamed;

/**
 * An audio device offered in the call screen's audio source selector.
 */
public final class AudioSourceItem {

    public final DeviceItem device;

    public AudioSourceItem(DeviceItem device) {
        this.device = device;
    }
}
