package unnamed;

/**
 * One setting: its value and whether it is on.
 */
public final class SettingIQ extends BinaryPacketIQ {

    public final IntFlagPair setting;

    public SettingIQ(BaseCodec codec, long requestId, IntFlagPair setting) {
        super(codec, requestId);
        this.setting = setting;
    }
}
