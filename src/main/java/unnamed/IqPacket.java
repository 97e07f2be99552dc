package unnamed;

/**
 * kind 0 prints as a request and any other value as a result. The from/to constructor sets 0 and
 * the four-argument constructor sets 1.
 */
public class IqPacket extends IqPacket2 {
    public final byte kind;

    public IqPacket(String from, String to) {
        super(from, to);
        this.kind = (byte) 0;
    }

    @Override
    public String toString() {
        switch (this.kind) {
            case 0:
                StringBuilder sb = new StringBuilder();
                sb.append("RequestIQ:\n");
                appendFields(sb);
                return sb.toString();
            default:
                StringBuilder sb2 = new StringBuilder();
                sb2.append("ResultIQ:\n");
                appendFields(sb2);
                return sb2.toString();
        }
    }

    /**
     * kind is kept exactly as given, so any nonzero value prints as a result.
     */
    public IqPacket(IqPacket2 iqPacket, byte kind) {
        super(iqPacket);
        this.kind = kind;
    }

    public IqPacket(String eventName, String event, String id, int value) {
        super(eventName, event, id, value);
        this.kind = (byte) 1;
    }
}
