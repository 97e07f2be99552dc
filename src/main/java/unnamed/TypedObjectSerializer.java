/*
 * Codec for several descriptor kinds, chosen by the kind byte fixed at construction. In each case
 * the parent codec first reads or writes the shared base part, and then the kind's own fields
 * follow in a fixed order, so deserialize and serialize must keep the same order for each kind.
 * Kinds 0 to 6 handle call, key-link, media, geolocation, group-invitation, object and extension
 * descriptors, and any other value handles participant records. Kind 6 nests a value whose codec
 * is found through the dispatcher by schema id and version.
 */
package unnamed;

import java.io.InputStream;
import java.util.UUID;

public class TypedObjectSerializer extends VersionedIdCodec {
    /**
     * Selects the record layout; any value outside 0 to 6 gets the participant-record layout.
     */
    public final byte kind;

    @Override
    public Object deserialize(ActionDispatcher dispatcher, ProtocolHelper helper) {
        Descriptor descriptor = null;
        byte kind = this.kind;
        switch (kind) {
            case 0: {
                // The call layout after the base is three booleans (accepted, terminated, closed),
                // a varlong duration, and a varint terminate-reason code that is mapped back to
                // its reason.
                descriptor = (Descriptor) super.deserialize(dispatcher, helper);
                boolean callAccepted = helper.readBoolean();
                boolean terminate = helper.readBoolean();
                boolean closed = helper.readBoolean();
                long duration = helper.readVarLong();
                int terminateReason = helper.readVarInt();
                return new CallDescriptor(descriptor, callAccepted, terminate, closed, duration, CallDescriptor.toTerminateReason(terminateReason));

            } case 1: {
                Descriptor base = (Descriptor) super.deserialize(dispatcher, helper);
                // A single varlong, matching the one value written in serialize.
                long twincodeId = helper.readVarLong();
                return new KeyLink(base, twincodeId);

            } case 2: {
                Descriptor base = (Descriptor) super.deserialize(dispatcher, helper);
                // Path and MIME type may be absent. They are followed by the length and duration
                // varlongs and the local flag.
                String path = helper.readOptionalString();
                String mimeType = helper.readOptionalString();
                long length = helper.readVarLong();
                long duration = helper.readVarLong();
                boolean isLocal = helper.readBoolean();
                return new MediaDescriptor(base, path, mimeType, length, duration, isLocal);

            } case 3: {
                Descriptor base = (Descriptor) super.deserialize(dispatcher, helper);
                // Five doubles come in the order latitude, longitude, altitude, accuracy and
                // speed, followed by the modified flag and an optional file path. The fields are
                // assigned after construction.
                double latitude = helper.readDouble();
                double longitude = helper.readDouble();
                double altitude = helper.readDouble();
                double accuracy = helper.readDouble();
                double speed = helper.readDouble();
                boolean modified = helper.readBoolean();
                String filePath = helper.readOptionalString();
                GeolocationDescriptor geolocation = new GeolocationDescriptor(base);
                geolocation.latitude = latitude;
                geolocation.longitude = longitude;
                geolocation.altitude = altitude;
                geolocation.accuracy = accuracy;
                geolocation.speed = speed;
                geolocation.filePath = filePath;
                geolocation.modified = modified;
                // A freshly decoded geolocation is marked as not dirty.
                geolocation.dirty = false;
                return geolocation;

            } case 4: {
                Descriptor base = (Descriptor) super.deserialize(dispatcher, helper);
                // Two required UUIDs are followed by an optional reply-to UUID, a required
                // reply-to string and a varint of flags. The flags are converted by
                // reverseConvertFlag, paired with convertFlag on the write side.
                UUID contactId = helper.readUUID();
                UUID descriptorId = helper.readUUID();
                UUID replyToId = helper.readOptionalUUID();
                String replyTo = helper.readString();
                int flags = helper.readVarInt();
                return new GroupInvitationDescriptor(base, contactId, descriptorId, replyToId, replyTo, CommonUtils.reverseConvertFlag(flags));

            } case 5: {
                Descriptor base = (Descriptor) super.deserialize(dispatcher, helper);
                UUID schemaId = helper.readUUID();
                int schemaVersion = helper.readVarInt();
                // Only the constant schema id with version 1 is accepted; any other id or version
                // goes to throwUndeclared.
                if (!ConstantUuids.CONSTANT_UUID.equals(schemaId) || schemaVersion != 1) {
                    MultiModeAdapter.throwUndeclared();
                } else {
                    String description = helper.readString();
                    // The trailing flag is optional; it defaults to true when absent.
                    boolean readOnly = true;
                    boolean hasFlag;

                    try {
                        // Whether the flag is present depends on the stream behind helper still
                        // having bytes. helper.target must be an InputStream here, and any
                        // exception counts as no flag.
                        InputStream inputStream = (InputStream) helper.target;
                        hasFlag = inputStream.available() != 0;
                    } catch (Exception e) {
                        hasFlag = false;
                    }
                    if (hasFlag) {
                        readOnly = helper.readBoolean();
                    }

                    ObjectDescriptor objectDescriptor = new ObjectDescriptor(base);
                    descriptor = objectDescriptor;
                    objectDescriptor.description = description;
                    objectDescriptor.readOnly = readOnly;
                    // updated starts false for a freshly read object.
                    objectDescriptor.updated = false;

                }
                return descriptor;

            } case 6: {
                Descriptor base = (Descriptor) super.deserialize(dispatcher, helper);
                UUID schemaId = helper.readUUID();
                int schemaVersion = helper.readVarInt();
                // The nested value's codec is looked up by the version and schema id just read,
                // and that codec's deserialize reads the rest.
                BaseCodec serializer = dispatcher.findByIdentifier(schemaVersion, schemaId);
                if (serializer != null) {
                    Object value = serializer.deserialize(dispatcher, helper);
                    descriptor = new ExtensionDescriptor(base, serializer, value);
                } else {
                    // An unknown nested schema goes to throwUndeclared instead of building a
                    // descriptor.
                    MultiModeAdapter.throwUndeclared();
                }
                return descriptor;
            } default: {
                descriptor = (Descriptor) super.deserialize(dispatcher, helper);
                // The participant layout is the outbound UUID, then the inbound UUID, then the
                // creator flag.
                UUID twincodeOutboundId = helper.readUUID();
                UUID twincodeInboundId = helper.readUUID();
                boolean creator = helper.readBoolean();
                return new ParticipantRecord(descriptor, twincodeOutboundId, twincodeInboundId, creator);
            }
        }
    }

    @Override
    public void serialize(ActionDispatcher dispatcher, ProtocolHelper helper, Object value) throws CodecException {
        byte kind = this.kind;
        switch (kind) {
            case 0: {
                // Base fields are written first, in the same order deserialize reads them.
                super.serialize(dispatcher, helper, value);
                CallDescriptor descriptor = (CallDescriptor) value;

                helper.writeBoolean(descriptor.callAccepted);
                helper.writeBoolean(descriptor.terminated);
                helper.writeBoolean(descriptor.closed);
                helper.writeVarLong(descriptor.duration);

                // The terminate reason is stored as its integer code via fromTerminateReason, the
                // counterpart of toTerminateReason on read.
                helper.writeVarIntRaw(CallDescriptor.fromTerminateReason(descriptor.terminateReason));
                return;
            }
            case 1: {
                super.serialize(dispatcher, helper, value);
                KeyLink keyLink = (KeyLink) value;
                // Written as a varlong; the read side passes this number to KeyLink as twincodeId.
                helper.writeVarLong(keyLink.value);
                return;
            }
            case 2: {
                super.serialize(dispatcher, helper, value);
                MediaDescriptor mediaDescriptor = (MediaDescriptor) value;

                helper.writeOptionalString(mediaDescriptor.path);
                helper.writeOptionalString(mediaDescriptor.mimeType);
                helper.writeVarLong(mediaDescriptor.length);
                helper.writeVarLong(mediaDescriptor.duration);
                helper.writeBoolean(mediaDescriptor.isLocal);
                return;
            }
            case 3: {
                super.serialize(dispatcher, helper, value);
                GeolocationDescriptor geo = (GeolocationDescriptor) value;

                helper.writeDouble(geo.latitude);
                helper.writeDouble(geo.longitude);
                helper.writeDouble(geo.altitude);
                helper.writeDouble(geo.accuracy);
                helper.writeDouble(geo.speed);
                helper.writeBoolean(geo.modified);
                helper.writeOptionalString(geo.filePath);
                return;
            }
            case 4: {
                super.serialize(dispatcher, helper, value);
                GroupInvitationDescriptor descriptor = (GroupInvitationDescriptor) value;

                helper.writeUUID(descriptor.contactId);
                helper.writeUUID(descriptor.invitationId);
                helper.writeOptionalUUID(descriptor.replyToId);
                helper.writeString(descriptor.replyTo);
                helper.writeVarIntRaw(CommonUtils.convertFlag(descriptor.flags));
                return;
            }
            case 5: {
                super.serialize(dispatcher, helper, value);
                ObjectDescriptor objectDescriptor = (ObjectDescriptor) value;

                // This case always writes the constant schema id and version 1, the only pair
                // deserialize accepts.
                UUID schemaId = ConstantUuids.CONSTANT_UUID;
                helper.writeUUID(schemaId);
                helper.writeVarIntRaw(1);
                String description = objectDescriptor.description;
                helper.writeString(description);
                // readOnly is always written here, so object records from this codec always carry
                // the trailing flag.
                helper.writeBoolean(objectDescriptor.readOnly);
                return;
            }
            case 6: {
                super.serialize(dispatcher, helper, value);
                ExtensionDescriptor wrapper = (ExtensionDescriptor) value;

                // Schema id and version come before the nested value, so the reader can find the
                // same codec through findByIdentifier.
                helper.writeUUID(wrapper.serializer.schemaId);
                helper.writeVarIntRaw(wrapper.serializer.schemaVersion);
                wrapper.serializer.serialize(dispatcher, helper, wrapper.value);
                return;
            }
            default: {
                super.serialize(dispatcher, helper, value);
                ParticipantRecord descriptor = (ParticipantRecord) value;

                helper.writeUUID(descriptor.twincodeOutboundId);
                helper.writeUUID(descriptor.twincodeInboundId);
                helper.writeBoolean(descriptor.creator);
            }
        }
    }

    /**
     * The parent always gets 0 as its own kind byte; this class keeps its kind separately.
     */
    public TypedObjectSerializer(UUID schemaId, int schemaVersion, Class cls, byte kind) {
        super(schemaId, schemaVersion, cls, (byte)0);
        this.kind = kind;
    }
}
