/*
 * Serializes two packet kinds, chosen by the kind byte. Kind 0 is an error packet, and any other
 * value is an IQ request carrying a request id, an action and two version numbers. Both paths let
 * the base codec handle its part first, then write or read their own fields in the same order on
 * both sides. Error codes are 1–5 in the object and 0–4 on the wire.
 */
package unnamed;

import java.util.UUID;

public class ExtendedTypeSerializer extends BaseCodec {

    public final byte kind;

    public ExtendedTypeSerializer(UUID id, int schemaVersion, Class clazz, byte kind) {
        super(id, schemaVersion, clazz, (byte)5);
        this.kind = kind;
    }

    @Override
    public Object deserialize(ActionDispatcher dispatcher, ProtocolHelper buf) {
        switch (kind) {
            default: {
                IqPacket2 iqPacket = (IqPacket2)super.deserialize(dispatcher, buf);
                IqPacket packet = new IqPacket(iqPacket, (byte) 0);
                // Fields are read in the order serialize writes them: request id, action, version.
                long requestId = buf.readVarLong();
                String action = buf.readString();
                // The two versions are read as var ints, matching the writeVarIntRaw calls in
                // serialize.
                int majorVersion = buf.readVarInt();
                int minorVersion = buf.readVarInt();
                return new IQBase(packet, requestId, action, majorVersion, minorVersion);
            }
            // Kind 0 falls out of the switch into the error-packet code below.
            case 0:
        }
        IqPacket2 iqPacket = (IqPacket2)super.deserialize(dispatcher, buf);
        int error;
        int errorOrdinal = buf.readVarInt();
        // A wire value of 0–4 maps to an error of 1–5; for example, wire 2 gives error 3. Any
        // other value goes to throwUndeclared, and the null is returned only if that call returns.
        switch (errorOrdinal) {
            default:
                MultiModeAdapter.throwUndeclared();
                return null;
            case 0:
                error = 1;
                break;
            case 1:
                error = 2;
                break;
            case 2:
                error = 3;
                break;
            case 3:
                error = 4;
                break;
            case 4:
                error = 5;
        }
        // The message, peer id and expected version follow the code, in the order serialize writes
        // them.
        String errorMessage = buf.readString();
        UUID peerId = buf.readUUID();
        int expectedVersion = buf.readVarInt();
        return new ErrorPacket(iqPacket, error, errorMessage, peerId, expectedVersion);
    }

    @Override
    public void serialize(ActionDispatcher dispatcher, ProtocolHelper buf, Object object) throws CodecException {
        switch (kind) {
            default: {
                super.serialize(dispatcher, buf, object);
                IQBase iqPacket = (IQBase)object;

                // The request id is written as a var long, the only 64-bit field in the request.
                buf.writeVarLong(iqPacket.requestId);
                buf.writeString(iqPacket.action);
                buf.writeVarIntRaw(iqPacket.majorVersion);
                buf.writeVarIntRaw(iqPacket.minorVersion);
                return;
            }
            case 0:
        }
        
        super.serialize(dispatcher, buf, object);
        ErrorPacket errorIqPacket = (ErrorPacket)object;
        // Subtracting 1 gives the wire value; for example, error 3 is written as 2.
        int errorOrdinal = errorIqPacket.errorCode - 1;
        switch (errorOrdinal) {
            case 0:
                buf.writeVarIntRaw(0);
                break;
            case 1:
                buf.writeVarIntRaw(1);
                break;
            case 2:
                buf.writeVarIntRaw(2);
                break;
            case 3:
                buf.writeVarIntRaw(3);
                break;
            case 4:
                buf.writeVarIntRaw(4);
        }

        buf.writeString(errorIqPacket.errorMessage);
        buf.writeUUID(errorIqPacket.peerId);
        buf.writeVarIntRaw(errorIqPacket.expectedVersion);
    }
}
