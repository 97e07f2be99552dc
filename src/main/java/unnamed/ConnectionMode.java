package unnamed;

/**
 * How calls connect: every way, through a relay only, or through the TURN servers over TLS.
 */
public enum ConnectionMode implements SettingValue {
    ALL(0),
    RELAY(1),
    TURNS(2);

    private final int value;

    ConnectionMode(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }

    @Override
    public Object fromValue(int value) {
        for (ConnectionMode mode : values()) {
            if (mode.value == value) {
                return mode;
            }
        }
        return ALL;
    }
}
