/*
 * Immutable packet that pairs an invocation identifier with the error code for its
 * acknowledgement, adding both to the request id held by BinaryPacketIQ. Its text form reuses the
 * superclass field output, so the base fields print first.
 */
package unnamed;

import java.util.UUID;

public final class AcknowledgeInvocationIQ extends BinaryPacketIQ {
    public final ErrorCode errorCode;
    public final UUID invocationId;

    public AcknowledgeInvocationIQ(BaseCodec baseCodec, long requestId, UUID invocationId, ErrorCode errorCode) {
        super(baseCodec, requestId);
        this.invocationId = invocationId;
        this.errorCode = errorCode;
    }

    @Override
    public final void appendFields(StringBuilder stringBuilder) {
        super.appendFields(stringBuilder);
        stringBuilder.append(" invocationId=");
        stringBuilder.append(this.invocationId);
        stringBuilder.append(" errorCode=");
        stringBuilder.append(this.errorCode);
    }

    @Override
    public final String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("AcknowledgeInvocationIQ[");
        this.appendFields(stringBuilder);
        stringBuilder.append("]");
        return stringBuilder.toString();
    }
}
