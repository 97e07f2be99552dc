/*
 * Builds the result packet that answers a request and writes it out as text. Every constructor
 * sets the same four fields, and appendFields adds them after the parent's fields.
 */
package unnamed;

/**
 * A result IQ: the header with the id of the request it answers, then the request id, the action
 * done and its version.
 */
public class PushIQ extends IqPacket2 {

    public final long requestId;
    public final String action;
    public final int majorVersion;
    public final int minorVersion;

    public PushIQ(String from, String to, String id, long requestId, String action, int majorVersion, int minorVersion) {
        super(from, to, id, TYPE_RESULT);
        this.requestId = requestId;
        this.action = action;
        this.majorVersion = majorVersion;
        this.minorVersion = minorVersion;
    }

    public PushIQ(IqPacket2 header, long requestId, String action, int majorVersion, int minorVersion) {
        super(header);
        this.requestId = requestId;
        this.action = action;
        this.majorVersion = majorVersion;
        this.minorVersion = minorVersion;
    }

    /**
     * Passes iq both as the header to copy and as the source of the four fields.
     */
    public PushIQ(PushIQ iq) {
        this(iq, iq.requestId, iq.action, iq.majorVersion, iq.minorVersion);
    }

    @Override
    public void appendFields(StringBuilder sb) {
        super.appendFields(sb);
        // Parent fields come first; the version prints as major.minor (2 and 1 give 2.1), and each
        // field ends its own line.
        sb.append(" requestId=");
        sb.append(requestId);
        sb.append("\n action=");
        sb.append(action);
        sb.append("\n version=");
        sb.append(majorVersion);
        sb.append(".");
        sb.append(minorVersion);
        sb.append("\n");
    }
}
