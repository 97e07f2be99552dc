package unnamed;

/**
 * State of the Bluetooth headset and of its SCO audio link.
 */
public enum HeadsetState {
    UNINITIALIZED,
    ERROR,
    HEADSET_UNAVAILABLE,
    HEADSET_AVAILABLE,
    SCO_DISCONNECTING,
    SCO_CONNECTING,
    SCO_CONNECTED
}
