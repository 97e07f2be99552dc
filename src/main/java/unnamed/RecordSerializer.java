/*
 * Codec for several record kinds, chosen by the kind byte. write() emits the base fields through
 * VersionedIdCodec, then the kind's own fields in a fixed order. read() defers to the base class,
 * except kind 1, which always fails. readEntry decodes a MediaDescriptor without looking at kind.
 * Any reader must take fields in exactly the written order.
 */
package unnamed;

import java.util.UUID;

public class RecordSerializer extends VersionedIdCodec {

    public final byte kind;

    public RecordSerializer(UUID schemaId, int schemaVersion, Class<?> type, byte kind) {
        // The base codec always gets 1, whatever kind this codec has.
        super(schemaId, schemaVersion, type, (byte) 1);
        this.kind = kind;
    }

    @Override
    public Object read(ActionDispatcher dispatcher, ProtocolHelper helper) {
        try {
            switch (kind) {
                case 1:
                    // Kind 1 cannot be read back; the CodecException is rethrown unchecked, since
                    // read declares no checked exceptions.
                    throw new CodecException();

                default:
                    return super.read(dispatcher, helper);
            }
        } catch (Throwable throwable) {
            throw rethrowUnchecked(throwable);
        }
    }

    @Override
    public void write(ActionDispatcher dispatcher, ProtocolHelper helper, Object obj) throws CodecException {
         switch (kind) {
             case 0: {
                 // Base fields come first for every kind. An object of the wrong type for the kind
                 // fails with ClassCastException after they are written.
                 super.write(dispatcher, helper, obj);
                 MediaDescriptor mediaDescriptor = (MediaDescriptor) obj;
                 helper.writeOptionalString(mediaDescriptor.mimeType);
                 helper.writeOptionalString(mediaDescriptor.fileName);
                 helper.writeVarLong(mediaDescriptor.width);
                 helper.writeVarLong(mediaDescriptor.height);
                 helper.writeBoolean(mediaDescriptor.hasThumbnail);
                 helper.writeBoolean(mediaDescriptor.isPublic);
                 return;
             }
             case 1: {
                 super.write(dispatcher, helper, obj);
                 GeolocationDescriptor geolocationDescriptor = (GeolocationDescriptor) obj;

                 helper.writeDouble(geolocationDescriptor.latitude);
                 helper.writeDouble(geolocationDescriptor.longitude);
                 helper.writeDouble(geolocationDescriptor.altitude);
                 helper.writeDouble(geolocationDescriptor.accuracy);
                 helper.writeDouble(geolocationDescriptor.speed);
                 helper.writeBoolean(geolocationDescriptor.modified);
                 helper.writeOptionalString(geolocationDescriptor.filePath);
                 return;
             }
             case 2: {
                 super.write(dispatcher, helper, obj);
                 ObjectDescriptor objectDescriptor = (ObjectDescriptor) obj;

                 // Before its own fields, kind 2 writes a fixed UUID and a raw varint 1.
                 helper.writeUUID(ConstantUuids.CONSTANT_UUID);
                 helper.writeVarIntRaw(1);

                 helper.writeString(objectDescriptor.description);
                 helper.writeBoolean(objectDescriptor.readOnly);
                 return;
             }
             default: {
                 super.write(dispatcher, helper, obj);
                 ParticipantRecord participantRecord = (ParticipantRecord) obj;
                 helper.writeUUID(participantRecord.twincodeOutbound);
                 helper.writeUUID(participantRecord.twincodeInbound);
                 helper.writeBoolean(participantRecord.active);
                 return;
             }
         }
    }


    public Object readEntry(ProtocolHelper helper, UUID schemaId, long descriptorTypeId, long descriptorId) {
// Fields arrive in this order: value, outbound UUID, optional reply id, two optional strings,
// expire and send timeouts, then two flags. The constructor takes them in a different order, with
// value second and descriptorId third.
long value = helper.readLong();
        UUID twincodeOutbound = helper.readOptionalUUID();
        DescriptorId replyId = readOptional(helper);
        String message = helper.readOptionalString();
        String copiedPermission = helper.readOptionalString();
        long expireTimeout = helper.readLong();
        long sendTimeout = helper.readLong();
        boolean hasNoStore = helper.readBoolean();
        boolean copyAllowed = helper.readBoolean();
        return new MediaDescriptor(descriptorTypeId, value, descriptorId, expireTimeout, sendTimeout, replyId, message, copiedPermission, schemaId, twincodeOutbound, hasNoStore, copyAllowed);
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call, so no throws clause is needed, and the
        // unchecked cast lets the original throwable pass unchanged. The return type only lets
        // callers write throw for flow analysis.
        throw (T) thrown;
    }

}
