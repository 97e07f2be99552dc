package c.a.a.q;

import java.util.concurrent.atomic.AtomicLong;

import c.a.a.t.c_2;

/**
 * A packet (stanza) of the connection: its id, sender and receiver addresses, and its XML form.
 */
public abstract class f {
    private static final String ID_PREFIX = Long.toString(System.nanoTime() & 0xffffff, 36) + "-";
    private static final AtomicLong idCounter = new AtomicLong(0);

    private String packetID;
    private String to;
    private String from;

    /**
     * Gives a new packet id, unique in this process.
     */
    public static String nextID() {
        return ID_PREFIX + idCounter.incrementAndGet();
    }

    public String getPacketID() {
        if (packetID == null) {
            packetID = nextID();
        }
        return packetID;
    }

    public void setPacketID(String packetID) {
        this.packetID = packetID;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    /**
     * The XML of the packet, as it is sent in one WebSocket text frame.
     */
    public abstract String toXML();

    /**
     * Appends the id, to and from attributes (those that are set).
     */
    protected void appendAttributes(StringBuilder sb) {
        sb.append(" id=\"").append(c_2.a(getPacketID())).append('"');
        if (to != null) {
            sb.append(" to=\"").append(c_2.a(to)).append('"');
        }
        if (from != null) {
            sb.append(" from=\"").append(c_2.a(from)).append('"');
        }
    }

    @Override
    public String toString() {
        return toXML();
    }
}
