/*
 * Adds a request id, an action name and a major.minor version to the IqPacket2 header, with
 * constructors from explicit header fields, from an existing header, or copying another IQBase.
 */
package unnamed;

/**
 * A request IQ: after the header, its request id, the action asked of the peer and the version of
 * that action.
 */
public class IQBase extends IqPacket2 {

    public final long requestId;
    public final String action;
    public final int majorVersion;
    public final int minorVersion;

    public IQBase(String from, String to, long requestId, String action, int majorVersion, int minorVersion) {
        super(from, to);
        this.requestId = requestId;
        this.action = action;
        this.majorVersion = majorVersion;
        this.minorVersion = minorVersion;
    }

    public IQBase(IqPacket2 header, long requestId, String action, int majorVersion, int minorVersion) {
        super(header);
        this.requestId = requestId;
        this.action = action;
        this.majorVersion = majorVersion;
        this.minorVersion = minorVersion;
    }

    public IQBase(IQBase iq) {
        // An IQBase is itself an IqPacket2, so it serves as the header to copy.
        this(iq, iq.requestId, iq.action, iq.majorVersion, iq.minorVersion);
    }

    @Override
    public void appendFields(StringBuilder sb) {
        // Header fields come first; for request id 7, action x and version 1.2 this appends
        // requestId=7, action=x and version=1.2, each on its own line.
        super.appendFields(sb);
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
