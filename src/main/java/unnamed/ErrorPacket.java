package unnamed;

import java.util.UUID;

/**
 * An error IQ: the header of the packet that failed, the error code (1 to 5), its message, the peer
 * concerned and the version that peer expects.
 */
public final class ErrorPacket extends IqPacket2 {

    public final int errorCode;
    public final String errorMessage;
    public final UUID peerId;
    public final int expectedVersion;

    public ErrorPacket(IqPacket2 header, int errorCode, String errorMessage, UUID peerId, int expectedVersion) {
        super(header.from, header.to, header.id, TYPE_ERROR);
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.peerId = peerId;
        this.expectedVersion = expectedVersion;
    }

    @Override
    public void appendFields(StringBuilder sb) {
        super.appendFields(sb);
        sb.append(" errorCode=");
        sb.append(errorCode);
        sb.append("\n errorMessage=");
        sb.append(errorMessage);
        sb.append("\n");
    }
}
