package unnamed;

/** An audio device that a call can use: its id and kind (an AudioDeviceInfo type) and the name shown for it. */
public final class DeviceItem {
    public final int id;
    public final int type;
    public final String name;

    public DeviceItem(int id, int type, String name) {
        this.id = id;
        this.type = type;
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
