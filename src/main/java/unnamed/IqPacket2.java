package unnamed;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Header of an IQ packet: sender, receiver, packet id and type (a request, a result or an error).
 */
public class IqPacket2 {

    public static final int TYPE_SET = 0;
    public static final int TYPE_GET = 1;
    public static final int TYPE_RESULT = 2;
    public static final int TYPE_ERROR = 3;

    private static final AtomicLong nextId = new AtomicLong();

    public final String from;
    public final String to;
    public final String id;
    public final int type;

    public IqPacket2(String from, String to, String id, int type) {
        this.from = from;
        this.to = to;
        this.id = id;
        this.type = type;
    }

    /**
     * A request to the receiver under a new packet id.
     */
    public IqPacket2(String from, String to) {
        this(from, to, "iq-" + nextId.incrementAndGet(), TYPE_SET);
    }

    public IqPacket2(IqPacket2 iq) {
        this(iq.from, iq.to, iq.id, iq.type);
    }

    public void appendFields(StringBuilder sb) {
        sb.append(" from=");
        sb.append(from);
        sb.append("\n to=");
        sb.append(to);
        sb.append("\n id=");
        sb.append(id);
        sb.append("\n type=");
        sb.append(type);
        sb.append("\n");
    }

    public void appendTo(StringBuilder sb) {
        appendFields(sb);
    }
}
