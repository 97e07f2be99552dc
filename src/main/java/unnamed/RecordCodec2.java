/*
 * Encodes and decodes a family of record and event types over a ProtocolHelper stream, with the
 * layout chosen by the kind byte fixed when the codec is built. read switches on kind, pulls
 * fields in a fixed order, maps some wire codes to internal codes, and builds the matching object.
 * Any Throwable it raises is rethrown unchecked through sneakyThrow. write casts the object to the
 * type for that kind, calls super.write first, and then emits the fields in the order read
 * consumes them. Kinds 4, 6, 7, 12, 15, 24 and 26 have write layouts, but read throws
 * CodecException for them.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * One instance serves a single record kind. The same kind value selects both the read branch and
 * the write branch, so the reader and the writer must be built with equal kind values for their
 * field sequences to line up.
 */
public class RecordCodec2 extends BaseCodec {
    /**
     * Selects the branch in read and write. Values 0 through 28 each have a case. Any other value
     * takes the default signed-event layout, and because a byte is signed, that includes every
     * negative value.
     */
    public final byte kind;

    /**
     * The constant 4 passed to BaseCodec is the same for every kind. Only the kind field
     * distinguishes instances that share a schema id, version and type.
     */
    public RecordCodec2(UUID schemaId, int schemaVersion, Class type, byte kind) {
        super(schemaId, schemaVersion, type, (byte)4);
        this.kind = kind;
    }

    /**
     * Returns one decoded object for this.kind; dispatcher is not used. The stream carries no
     * field tags, so every read must follow exactly the order write emits. Changing one side
     * without the other shifts every later field.
     */
    @Override
    public Object read(ActionDispatcher dispatcher, ProtocolHelper stream) {
        // CodecException is checked, but this override declares no exceptions, so it is rethrown unchecked.
        try {
            switch (this.kind) {
                // Participant record. It consists of an id and eleven fields, read in wire order.
                // The id is kept outside ParticipantRecord and paired with it in the
                // AttributeSerializer that is returned.
                case 0: {
                    long id;
                    UUID descriptorUuid;
                    long descriptorSequence;
                    UUID ownerUuid;
                    DescriptorId link;
                    long created;
                    long updated;
                    long time;
                    UUID roomUuid;
                    UUID inviteUuid;
                    boolean flag;
                    String name;
                    ParticipantRecord record;
                    id = stream.readVarLong();
                    descriptorUuid = stream.readUUID();
                    descriptorSequence = stream.readVarLong();
                    // The owner may be absent and come back null. The descriptor UUID read above
                    // is mandatory.
                    ownerUuid = stream.readOptionalUUID();
                    // The link descriptor's layout is defined by VersionedIdCodec. On the write
                    // side this field is a 0 or 1 marker, followed by UUID and sequence only when
                    // the marker is 1.
                    link = VersionedIdCodec.readDescriptor(stream);
                    created = stream.readVarLong();
                    updated = stream.readVarLong();
                    time = stream.readVarLong();
                    roomUuid = stream.readUUID();
                    inviteUuid = stream.readUUID();
                    flag = stream.readBoolean();
                    name = stream.readOptionalString();

                    // Argument order differs from read order. time comes third, and created and
                    // updated come last. Since most of these values share a type, reordering them
                    // here compiles but silently swaps values.
                    record = new ParticipantRecord(descriptorUuid, descriptorSequence, time, ownerUuid, link, roomUuid, inviteUuid, name, flag, created, updated);

                    return new AttributeSerializer(this, id, record);

                }

                // Binary payload. The id comes first, then type and timestamp, then data and
                // signature. Each of the last two is preceded by a varint where exactly 1 means
                // present; any other value leaves that array null.
                case 1: {
                    long id = stream.readVarLong();

                    // The id is wrapped in a BinaryPacketIQ that the payload object carries,
                    // rather than being passed as a plain long.
                    BinaryPacketIQ packet = new BinaryPacketIQ(this, id);

                    int type = stream.readVarInt();
                    long timestamp = stream.readVarLong();
                    // array() yields the backing array of the returned ByteBuffer. That array is
                    // what the object keeps as data.
                    byte[] data = stream.readVarInt() == 1 ? stream.readByteBuffer().array() : null;
                    byte[] signature = stream.readVarInt() == 1 ? stream.readByteBuffer().array() : null;
                    return new BinaryPayload(this, packet, type, data, timestamp, signature);
                }

                // Image upload: id, owner UUID, image kind code, timestamp, offset, then the image
                // bytes.
                case 2: {
                    long id = stream.readVarLong();
                    UUID ownerId = stream.readUUID();
                    int imageKind = stream.readVarInt();

                    int mappedKind;

                    // Wire codes 0, 1 and 2 become internal kinds 2, 1 and 3. For example, wire 0
                    // is stored as 2. Any other code throws CodecException, which the outer catch
                    // rethrows unchecked.
                    switch (imageKind) {
                        case 0:
                            mappedKind = 2;
                            break;

                        case 1:
                            mappedKind = 1;
                            break;

                        case 2:
                            mappedKind = 3;
                            break;

                        default:
                            throw new CodecException("Invalid image kind");
                    }

                    imageKind = mappedKind;

                    long timestamp = stream.readVarLong();
                    long offset = stream.readVarLong();
                    byte[] data = stream.readByteBuffer().array();

                    // The length argument is data.length, so offset is a separate value read from
                    // the stream and does not limit the bytes kept.
                    return new ImageUploadEvent(this, id, ownerId, imageKind, data, offset, data.length, timestamp);

                }
                // Timed notice: only the id, wrapped in a BinaryPacketIQ, and one timestamp.
                case 3: {
                    long id = stream.readVarLong();

                    BinaryPacketIQ packet = new BinaryPacketIQ(this, id);

                    long timestamp = stream.readVarLong();

                    return new TimestampedNotice(this, packet, timestamp);
                }

                // This kind cannot be decoded. It throws before consuming any bytes, although
                // write encodes a KeyedSnapshot for it.
                case 4:
                    throw new CodecException();

                // Shared key event. The first varint after the id is a presence flag. 1 means a
                // full key link follows; anything else means only keyId and a mode code follow.
                case 5: {
                    long id = stream.readVarLong();
                    SharedKeyEvent event;
                    boolean flag = stream.readVarInt() == 1;

                    if (flag) {

                        UUID linkUuid = stream.readUUID();
                        long linkSequence = stream.readVarLong();
                        long sequence = stream.readVarLong();
                        long timestamp = stream.readVarLong();
                        long keyId = stream.readVarLong();

                        // The DescriptorId gets 0 as its first value because the wire carries only
                        // the UUID and sequence. keyId is stored both inside KeyLink and passed
                        // separately to the event.
                        KeyLink link = new KeyLink(new DescriptorId(0L, linkUuid, linkSequence), sequence, timestamp, keyId);
                        int modeCode = stream.readVarInt();

                        int mode;

                        // Mode codes 0, 1 and 2 become modes 2, 4 and 1. For example, code 1 gives
                        // mode 4. This is the inverse of the table write uses.
                        switch (modeCode) {
                            case 0:
                                mode = 2;
                                break;

                            case 1:
                                mode = 4;
                                break;

                            case 2:
                                mode = 1;
                                break;

                            default:
                                // Reached for a mode code outside 0..2. The return null that
                                // follows only ends the case if throwUndeclared comes back.
                                MultiModeAdapter.throwUndeclared();
                                return null;
                        }

                        return new SharedKeyEvent(this, id, link, keyId, mode);
                    }

                    // Without a link, keyId comes straight after the flag. The mode code that
                    // follows is mapped with the same 0→2, 1→4, 2→1 table, and the link is null.
                    long keyId = stream.readVarLong();

                    switch (stream.readVarInt()) {
                        case 0:
                            event = new SharedKeyEvent(this, id, null, keyId, 2);
                            return event;

                        case 1:
                            event = new SharedKeyEvent(this, id, null, keyId, 4);
                            return event;


                        case 2:
                            event = new SharedKeyEvent(this, id, null, keyId, 1);
                            return event;

                    }

                    // Reached only when the mode code in the no-link path is outside 0..2.
                    MultiModeAdapter.throwUndeclared();
                    return null;

                }

                // Kinds 6 and 7 cannot be decoded either. write handles HashEvent and CipherEvent
                // for them.
                case 6:
                    throw new CodecException();

                case 7:
                    throw new CodecException();

                // Session event: id and one mandatory UUID.
                case 8: {
                    long id = stream.readVarLong();
                    UUID sessionId = stream.readUUID();

                    return new SessionEvent(this, id, sessionId);
                }

                // Meter event. The amount arrives as three varints, whole, fraction and scale,
                // which are combined into one KredAmount. Two mandatory strings follow.
                case 9: {
                    long id = stream.readVarLong();
                    long timestamp = stream.readVarLong();
                    int whole = stream.readVarInt();
                    int fraction = stream.readVarInt();
                    int scale = stream.readVarInt();
                    String source = stream.readString();
                    String note = stream.readString();

                    return new MeterEvent(this, id, timestamp, new KredAmount(whole, fraction, scale), source, note);
                }

                // Chat event. It has two strings, a UUID, five varints, a timestamp, four size
                // varints, then one byte buffer whose backing array length becomes the payload
                // length.
                case 10: {
                    long id = stream.readVarLong();
                    String senderName = stream.readString();
                    String roomName = stream.readString();
                    UUID senderId = stream.readUUID();
                    int modeA = stream.readVarInt();
                    int modeB = stream.readVarInt();
                    int kindA = stream.readVarInt();
                    int kindB = stream.readVarInt();
                    int kindC = stream.readVarInt();
                    long timestamp = stream.readVarLong();
                    int sizeA = stream.readVarInt();
                    int sizeB = stream.readVarInt();
                    int sizeC = stream.readVarInt();
                    int sizeD = stream.readVarInt();

                    byte[] payload = stream.readByteBuffer().array();

                    // Constructor order differs from wire order. kindA..kindC and timestamp come
                    // before modeA and modeB, and the sizes follow them. Keep this mapping in step
                    // with the reads above when adding fields.
                    return new ChatEvent(this, id, senderName, roomName, senderId, kindA, kindB, kindC, timestamp, modeA, modeB, sizeA, sizeB, sizeC, sizeD, payload, payload.length);
                }

                // Same wire layout and constructor order as kind 10; only the result type is
                // ChatEditEvent.
                case 11: {
                    long id = stream.readVarLong();
                    String senderName = stream.readString();
                    String roomName = stream.readString();
                    UUID senderId = stream.readUUID();
                    int modeA = stream.readVarInt();
                    int modeB = stream.readVarInt();
                    int kindA = stream.readVarInt();
                    int kindB = stream.readVarInt();
                    int kindC = stream.readVarInt();
                    long timestamp = stream.readVarLong();
                    int sizeA = stream.readVarInt();
                    int sizeB = stream.readVarInt();
                    int sizeC = stream.readVarInt();
                    int sizeD = stream.readVarInt();

                    byte[] payload = stream.readByteBuffer().array();

                    return new ChatEditEvent(this, id, senderName, roomName, senderId, kindA, kindB, kindC, timestamp, modeA, modeB, sizeA, sizeB, sizeC, sizeD, payload, payload.length);
                }

                // Kind 12 cannot be decoded. write encodes a ReadMarkerEvent for it.
                case 12:
                    throw new CodecException();

                // Named result record: id, name, UUID, then a result code. Codes 0..20 map to
                // ResultCode constants. Every branch of the inner switch returns, including
                // default, so control never continues into case 14.
                case 13: {

                    long id = stream.readVarLong();
                    String name = stream.readString();
                    UUID uuid = stream.readUUID();
                    ResultCode result;
                    switch (stream.readVarInt()) {
                        case 0:
                            result = ResultCode.SUCCESS;
                            return new UuidNamedRecord(this, id, name, uuid, result);
                        case 1:
                            result = ResultCode.BUSY;
                            return new UuidNamedRecord(this, id, name, uuid, result);
                        case 2:
                            result = ResultCode.CANCEL;
                            return new UuidNamedRecord(this, id, name, uuid, result);
                        case 3:
                            result = ResultCode.CONNECTIVITY_ERROR;
                            return new UuidNamedRecord(this, id, name, uuid, result);
                        case 4:
                            result = ResultCode.DECLINE;
                            return new UuidNamedRecord(this, id, name, uuid, result);
                        case 5:
                            result = ResultCode.DISCONNECTED;
                            return new UuidNamedRecord(this, id, name, uuid, result);
                        case 6:
                            result = ResultCode.GENERAL_ERROR;
                            return new UuidNamedRecord(this, id, name, uuid, result);
                        case 7:
                            result = ResultCode.GONE;
                            return new UuidNamedRecord(this, id, name, uuid, result);
                        case 8:
                            result = ResultCode.NOT_AUTHORIZED;
                            return new UuidNamedRecord(this, id, name, uuid, result);
                        case 9:
                            result = ResultCode.REVOKED;
                            return new UuidNamedRecord(this, id, name, uuid, result);
                        case 10:
                            result = ResultCode.TIMEOUT;
                            return new UuidNamedRecord(this, id, name, uuid, result);

                        // Code 11 and every code outside 0..20 share this branch. Placing default
                        // in the middle of the switch does not change which cases match; for
                        // example, wire 42 yields UNKNOWN.
                        case 11:
                        default:
                            result = ResultCode.UNKNOWN;
                            return new UuidNamedRecord(this, id, name, uuid, result);

                        case 12:
                            result = ResultCode.TRANSFER_DONE;
                            return new UuidNamedRecord(this, id, name, uuid, result);
                        case 13:
                            result = ResultCode.SCHEDULE;
                            return new UuidNamedRecord(this, id, name, uuid, result);
                        case 14:
                            result = ResultCode.MERGE;
                            return new UuidNamedRecord(this, id, name, uuid, result);
                        case 15:
                            result = ResultCode.NO_PRIVATE_KEY;
                            return new UuidNamedRecord(this, id, name, uuid, result);
                        case 16:
                            result = ResultCode.NO_SECRET_KEY;
                            return new UuidNamedRecord(this, id, name, uuid, result);
                        case 17:
                            result = ResultCode.DECRYPT_ERROR;
                            return new UuidNamedRecord(this, id, name, uuid, result);
                        case 18:
                            result = ResultCode.ENCRYPT_ERROR;
                            return new UuidNamedRecord(this, id, name, uuid, result);
                        case 19:
                            result = ResultCode.NO_PUBLIC_KEY;
                            return new UuidNamedRecord(this, id, name, uuid, result);
                        case 20:
                            result = ResultCode.NOT_ENCRYPTED;
                            return new UuidNamedRecord(this, id, name, uuid, result);

                    }

                }

                // Attachment: id, file name, owner UUID, declared size, media type, then the file
                // bytes.
                case 14: {

                    long id = stream.readVarLong();
                    String fileName = stream.readString();
                    UUID ownerId = stream.readUUID();
                    // size is the value carried on the wire and is independent of the byte buffer
                    // read below, whose array length is passed separately.
                    long size = stream.readVarLong();
                    int mediaType = stream.readVarInt();

                    byte[] data = stream.readByteBuffer().array();

                    return new AttachmentEvent(this, id, fileName, ownerId, size, mediaType, data, data.length);
                }

                // Kind 15 cannot be decoded. write encodes a PingEvent for it.
                case 15: {
                    throw new CodecException();
                }

                // Metadata event: an id and an enabled flag, then a count of UUID-to-string pairs.
                case 16: {
                    long id = stream.readVarLong();
                    boolean enabled = stream.readBoolean();
                    int count = stream.readVarInt();
                    HashMap<UUID, String> attributes = new HashMap<>();

                    // A count of zero or less reads no pairs and yields an empty map. A repeated
                    // key keeps the value read last, because HashMap.put replaces the earlier one.
                    while (count > 0) {
                        UUID key = stream.readUUID();
                        String value = stream.readString();

                        attributes.put(key, value);
                        count--;
                    }

                    return new MetadataEvent(this, id, enabled, attributes);

                }

                // Single flag entry: only the id and one boolean.
                case 17: {
                    long id = stream.readVarLong();
                    boolean enabled = stream.readBoolean();

                    return new EmptyLabelledEntry(this, id, enabled);

                }

                // Key event: id, key UUID, content text, flags, then raw bytes.
                case 18: {
                    long id = stream.readVarLong();

                    UUID keyId = stream.readUUID();

                    // The content arrives as text and is parsed with BinaryOrText.fromString.
                    // write sends content.toText() back, so the two conversions must stay inverse
                    // for a round trip.
                    BinaryOrText content = BinaryOrText.fromString(stream.readString());
                    int flags = stream.readVarInt();
                    byte[] data = stream.readByteBuffer().array();

                    return new KeyEvent2(this, id, keyId, content, data, flags);

                }

                // Receipt: same shape as kind 3, with the id wrapped in a BinaryPacketIQ followed
                // by one timestamp.
                case 19: {
                    long id = stream.readVarLong();

                    BinaryPacketIQ packet = new BinaryPacketIQ(this, id);

                    long timestamp = stream.readVarLong();

                    return new ReceiptEvent(this, packet, timestamp);

                }

                // Timed record: id, creation time, a status code, three more times, then a
                // revision number.
                case 20: {

                    long id = stream.readVarLong();

                    long creationTime = stream.readVarLong();

                    int code = stream.readVarInt();

                    // Wire codes come in three runs: 1..6 become 2..7, 11..14 become 8..11, and
                    // 21..27 become 12..18. Every other code, including 0, 7..10 and 15..20,
                    // becomes 1. For example, wire 22 misses the first two switches and becomes
                    // 13.
                    switch (code) {
                        case 1:
                            code = 2;
                            break;

                        case 2:
                            code = 3;
                            break;

                        case 3:
                            code = 4;
                            break;

                        case 4:
                            code = 5;
                            break;

                        case 5:
                            code = 6;
                            break;

                        case 6:
                            code = 7;
                            break;

                        default:
                            switch (code) {

                                case 11:
                                    code = 8;
                                    break;

                                case 12:
                                    code = 9;
                                    break;

                                case 13:
                                    code = 10;
                                    break;

                                case 14:
                                    code = 11;
                                    break;

                                default:
                                    switch (code) {

                                        case 21:
                                            code = 12;
                                            break;

                                        case 22:
                                            code = 13;
                                            break;

                                        case 23:
                                            code = 14;
                                            break;

                                        case 24:
                                            code = 15;
                                            break;

                                        case 25:
                                            code = 16;
                                            break;

                                        case 26:
                                            code = 17;
                                            break;

                                        case 27:
                                            code = 18;
                                            break;
                                        default:
                                            // The fallback value 1 is outside every mapped output
                                            // range, which starts at 2.
                                            code = 1;
                                            break;

                                    }
                            }
                    }

                    // The three times and the revision follow the code in the same order write
                    // emits them.
                    long startTime = stream.readVarLong();
                    long endTime = stream.readVarLong();
                    long updateTime = stream.readVarLong();

                    int revision = stream.readVarInt();

                    return new TimedRecord(this, id, creationTime, code, startTime, endTime, updateTime, revision);

                }

                // Buffered packet: id, four varlongs, flags, then an optional payload.
                case 21: {

                    long id = stream.readVarLong();
                    long firstId = stream.readVarLong();
                    long secondId = stream.readVarLong();

                    long thirdId = stream.readVarLong();
                    long fourthId = stream.readVarLong();
                    int flags = stream.readVarInt();

                    int payloadLength = 0;

                    byte[] payload = null;

                    // The payload is present only when the marker is exactly 1. Otherwise payload
                    // stays null and payloadLength stays 0.
                    if (stream.readVarInt() == 1) {
                        payload = stream.readByteBuffer().array();
                        payloadLength = payload.length;
                    }

                    return new BufferedPacket(this, id, firstId, secondId, fourthId, thirdId, flags, payload, payloadLength);

                }

                // Profile event. status and bio are optional strings and may come back null.
                // displayName is mandatory.
                case 22: {
                    long id = stream.readVarLong();
                    long userId = stream.readVarLong();
                    String displayName = stream.readString();
                    String status = stream.readOptionalString();
                    String bio = stream.readOptionalString();
                    byte[] avatar = stream.readBytes();
                    long updated = stream.readVarLong();

                    return new ProfileEvent(this, id, userId, displayName, status, bio, avatar, updated);

                }

                // Sync event: id, five varlongs and a mode varint, read in this fixed order.
                case 23: {
                    long id = stream.readVarLong();
                    long fromTime = stream.readVarLong();
                    long toTime = stream.readVarLong();
                    long lastSync = stream.readVarLong();
                    long serverTime = stream.readVarLong();
                    long cursor = stream.readVarLong();
                    int mode = stream.readVarInt();

                    return new SyncEvent(this, id, fromTime, toTime, lastSync, cursor, serverTime, mode);

                }

                // Kind 24 cannot be decoded. write encodes an ErrorEvent for it.
                case 24:
                    throw new CodecException();

                // Group event: id, group UUID, member UUID and a version, in the order write emits
                // them.
                case 25: {
                    long id = stream.readVarLong();
                    UUID groupId = stream.readUUID();
                    UUID memberId = stream.readUUID();
                    long version = stream.readVarLong();

                    return new GroupEvent(this, id, groupId, memberId, version);
                }

                // Kind 26 cannot be decoded. write encodes a FlaggedNode for it.
                case 26:
                    throw new CodecException();

                // Notification flag: id and one boolean.
                case 27: {

                    long id = stream.readVarLong();
                    boolean enabled = stream.readBoolean();

                    return new NotificationIq(this, id, enabled);

                }

                // Toggle pair: id, then enabled before muted, the same order write uses.
                case 28: {
                    long id = stream.readVarLong();
                    boolean enabled = stream.readBoolean();
                    boolean muted = stream.readBoolean();

                    return new PairToggleEvent(this, id, enabled, muted);

                }

                // Any kind not listed above reads a signed event. The sender, sender id and
                // timestamp are read once, then signature parts are read in a loop.
                default: {
                    long id = stream.readVarLong();

                    String sender = stream.readString();
                    UUID senderId = stream.readUUID();
                    long timestamp = stream.readVarLong();

                    // The first part read has no predecessor, so its previous is null.
                    SignedEvent previous = null;

                    // Bit 0x10000 in the flags marks that another part follows; parts are chained.
                    while (true) {

                        int flags = stream.readVarInt();

                        byte[] signature = stream.readByteBuffer().array();

                        // Example: flags 0x10003 followed by 0x00002 first build a part with flags
                        // 0x3 (the marker bit is cleared), then return a part with flags 0x2 whose
                        // previous is that first part. The returned object is therefore the last
                        // part read.
                        if ((flags & 0x10000) == 0)
                            return new SignedEvent(this, id, sender, senderId, timestamp, flags, signature, signature.length, previous);

                        else
                            previous = new SignedEvent(this, id, sender, senderId, timestamp, flags & ~0x10000, signature, signature.length, previous);

                    }
                }

            }
        } catch (Throwable thrown) {
            // sneakyThrow never returns. The throw keyword only tells the compiler that the catch
            // ends abruptly, which lets a checked CodecException leave this method without being
            // declared.
            throw sneakyThrow(thrown);
        }

    }


    /**
     * Writes object for this.kind. Every branch calls super.write before casting object, so an
     * object of the wrong type throws ClassCastException only after super.write has already put
     * its output on the stream.
     */
    @Override
    public void write(ActionDispatcher dispatcher, ProtocolHelper stream, Object object) throws CodecException {
        switch (this.kind) {

            case 0: {
                super.write(dispatcher, stream, object);

                // The participant fields come from the ParticipantRecord held by the
                // AttributeSerializer.
                ParticipantRecord serializer = ((AttributeSerializer)object).serializer;

                DescriptorId descriptor = serializer.descriptor;
                String name = serializer.name;

                stream.writeUUID(descriptor.uuid);
                // This is the same value as descriptor.sequence, reached again through the
                // object's fields.
                stream.writeVarLong(((AttributeSerializer)object).serializer.descriptor.sequence);

                stream.writeOptionalUUID(serializer.ownerUuid);

                DescriptorId link = serializer.link;

                // A null link is written as marker 0 alone. A present link is written as marker 1
                // followed by its UUID and sequence.
                if (link == null) {

                    stream.writeVarIntRaw(0);

                } else {

                    stream.writeVarIntRaw(1);
                    stream.writeUUID(link.uuid);
                    stream.writeVarLong(link.sequence);
                }

                stream.writeVarLong(serializer.created);
                stream.writeVarLong(serializer.updated);
                stream.writeVarLong(serializer.time);
                stream.writeUUID(serializer.roomUuid);
                stream.writeUUID(serializer.inviteUuid);

                stream.writeBoolean(serializer.flag);
                // The name is passed through BinaryOrText.fromString and written in its toText()
                // form. When fromString returns null, an absent optional string is written
                // instead. fromString is called twice with the same input.
                stream.writeOptionalString(BinaryOrText.fromString(name) != null ? BinaryOrText.fromString(name).toText() : null);
                return;

            }

            // Binary payload. type and timestamp come first, then data behind a 0 or 1 marker,
            // then the signature.
            case 1: {
                super.write(dispatcher, stream, object);

                BinaryPayload binaryStanza = (BinaryPayload)object;

                int type2 = binaryStanza.payloadType;
                long timestamp = binaryStanza.timestamp;
                byte[] data = binaryStanza.data;
                byte[] signature = binaryStanza.signature;

                stream.writeVarIntRaw(type2);
                stream.writeVarLong(timestamp);

                if (data != null) {

                    stream.writeVarIntRaw(1);

                    // The byte count is binaryStanza.length, not data.length, starting at offset
                    // 0.
                    stream.writeBytesWithLength(0, binaryStanza.length, data);

                } else {

                    stream.writeVarIntRaw(0);

                }

                // A null signature goes through writeOptionalBytes.
                stream.writeOptionalBytes(signature);
                return;

            }

            // Image upload. Writes owner UUID, a kind code, timestamp, offset, then the bytes.
            case 2: {
                super.write(dispatcher, stream, object);

                ImageUploadEvent imageStanza = (ImageUploadEvent)object;

                UUID ownerId = imageStanza.ownerId;
                int kind = imageStanza.kind;
                long timestamp = imageStanza.timestamp;
                long offset = imageStanza.offset;
                byte[] data = imageStanza.data;

                stream.writeUUID(ownerId);

                // ordinalOf results 0, 1 and 2 go out as wire values 1, 0 and 2.
                switch (DrawableUtils.ordinalOf(kind)) {
                    case 0:
                        stream.writeVarIntRaw(1);
                        break;

                    case 1:
                        stream.writeVarIntRaw(0);
                        break;

                    case 2:
                        stream.writeVarIntRaw(2);
                        break;
                }

                // This runs for every ordinalOf result. For an index other than 0, 1 or 2, no kind
                // code is written before the timestamp.
                stream.writeVarLong(timestamp);
                stream.writeVarLong(offset);
                // The byte count comes from imageStanza.length, starting at offset 0.
                stream.writeBytesWithLength(0, imageStanza.length, data);
                return;

            }

            // Timed notice: only the timestamp follows super.write.
            case 3: {
                super.write(dispatcher, stream, object);

                TimestampedNotice timedStanza = (TimestampedNotice)object;

                long timestamp = timedStanza.timestamp;

                stream.writeVarLong(timestamp);

                return;
            }

            // Keyed snapshot. Writes the id, the number of keys, then each UUID in the set's
            // iteration order. read throws for this kind.
            case 4: {

                super.write(dispatcher, stream, object);

                KeyedSnapshot unstableStanza = (KeyedSnapshot)object;

                long id = unstableStanza.id;
                Set<UUID> keys = unstableStanza.keys;

                stream.writeVarLong(id);

                stream.writeVarIntRaw(keys.size());

                for (UUID uuid : keys) {

                    stream.writeUUID(uuid);

                }

                return;
            }

            // Shared key event. A null descriptor writes marker 0. Otherwise it writes marker 1,
            // then the link UUID, link sequence, descriptor sequence and timestamp, the four
            // values read rebuilds into a KeyLink.
            case 5: {
                super.write(dispatcher, stream, object);

                SharedKeyEvent oldCodecStanza = (SharedKeyEvent)object;

                Descriptor descriptor = oldCodecStanza.descriptor;

                if (null == descriptor) {

                    stream.writeVarIntRaw(0);
                } else {

                    stream.writeVarIntRaw(1);
                    stream.writeUUID(descriptor.id.uuid);
                    stream.writeVarLong(descriptor.id.sequence);
                    stream.writeVarLong(descriptor.sequence);
                    stream.writeVarLong(descriptor.timestamp);

                }

                long keyId = oldCodecStanza.keyId;
                int mode = oldCodecStanza.mode;

                // keyId follows in both presence cases. This matches read, which takes keyId after
                // the link fields or directly after marker 0.
                stream.writeVarLong(keyId);

                // ordinalOf results 0, 1 and 3 go out as codes 2, 0 and 1, which the reader turns
                // into modes 1, 2 and 4. Any other index writes no mode code and leaves through
                // the break below.
                switch (DrawableUtils.ordinalOf(mode)) {
                    case 0:
                        stream.writeVarIntRaw(2);
                        return;

                    case 1:
                        stream.writeVarIntRaw(0);
                        return;

                    case 3:
                        stream.writeVarIntRaw(1);
                        return;

                }
                break;
            }

            // Hash event: subject UUID, algorithm name, then the digest.
            case 6: {

                super.write(dispatcher, stream, object);

                HashEvent int8hashStanza = (HashEvent)object;

                UUID subjectId = int8hashStanza.prefix;
                String algorithm = int8hashStanza.suffix;
                byte[] digest = int8hashStanza.salt;

                stream.writeUUID(subjectId);
                stream.writeString(algorithm);
                // The digest is always written as exactly 32 bytes from offset 0, whatever the
                // array length.
                stream.writeBytesWithLength(0, 32, digest);
                return;

            }

            // Cipher event: algorithm and tag strings, the IV and ciphertext each written at full
            // length, then the key UUID last.
            case 7: {

                super.write(dispatcher, stream, object);

                CipherEvent messageCipherStanza = (CipherEvent)object;

                String algorithm = messageCipherStanza.algorithm;
                String tag = messageCipherStanza.tag;
                byte[] iv = messageCipherStanza.iv;
                byte[] data = messageCipherStanza.ciphertext;
                UUID keyId = messageCipherStanza.keyId;

                stream.writeString(algorithm);
                stream.writeString(tag);
                stream.writeBytesWithLength(0, iv.length, iv);
                stream.writeBytesWithLength(0, data.length, data);
                stream.writeUUID(keyId);

                return;
            }

            // Session event: one UUID after super.write.
            case 8: {

                super.write(dispatcher, stream, object);

                SessionEvent eventStanza = (SessionEvent)object;
                UUID eventId = eventStanza.sessionId;

                stream.writeUUID(eventId);
                return;

            }

            // Meter event: timestamp, the three amount parts, then source and note.
            case 9: {

                super.write(dispatcher, stream, object);

                MeterEvent messageStanza = (MeterEvent)object;

                long ssid = messageStanza.timestamp;
                KredAmount amount = messageStanza.amount;
                String source = messageStanza.source;
                String note = messageStanza.note;

                stream.writeVarLong(ssid);

                stream.writeVarLong(amount.whole);
                stream.writeVarLong(amount.fraction);
                stream.writeVarLong(amount.scale);
                stream.writeString(source);
                stream.writeString(note);

                return;

            }

            // Chat event, written in the wire order read expects: sender name, room name, sender
            // UUID, modeA, modeB, the three kinds, timestamp, the four sizes, then the payload.
            case 10: {

                super.write(dispatcher, stream, object);

                ChatEvent connectionStanza = (ChatEvent)object;

                String senderName = connectionStanza.senderName;
                String roomName = connectionStanza.roomName;
                UUID senderId = connectionStanza.senderId;
                int modeA = connectionStanza.modeA;
                int modeB = connectionStanza.modeB;
                int kindA = connectionStanza.kindA;
                int kindB = connectionStanza.kindB;
                int kindC = connectionStanza.kindC;
                long timestamp = connectionStanza.timestamp;
                int sizeA = connectionStanza.sizeA;
                int sizeB = connectionStanza.sizeB;
                int sizeC = connectionStanza.sizeC;
                int sizeD = connectionStanza.sizeD;
                byte[] payload = connectionStanza.payload;
                int payloadLength = connectionStanza.payloadLength;

                stream.writeString(senderName);
                stream.writeString(roomName);
                stream.writeUUID(senderId);
                stream.writeVarIntRaw(modeA);
                stream.writeVarIntRaw(modeB);
                stream.writeVarIntRaw(kindA);
                stream.writeVarIntRaw(kindB);
                stream.writeVarIntRaw(kindC);
                stream.writeVarLong(timestamp);
                stream.writeVarIntRaw(sizeA);
                stream.writeVarIntRaw(sizeB);
                stream.writeVarIntRaw(sizeC);
                stream.writeVarIntRaw(sizeD);
                // The byte count comes from payloadLength. read sets this field to the array
                // length it received.
                stream.writeBytesWithLength(0, payloadLength, payload);

                return;

            }

            // Same wire layout as kind 10, taken from a ChatEditEvent.
            case 11: {

                super.write(dispatcher, stream, object);

                ChatEditEvent connectionStanza = (ChatEditEvent)object;

                String senderName = connectionStanza.senderName;
                String roomName = connectionStanza.roomName;
                UUID senderId = connectionStanza.senderId;
                int modeA = connectionStanza.modeA;
                int modeB = connectionStanza.modeB;
                int kindA = connectionStanza.kindA;
                int kindB = connectionStanza.kindB;
                int kindC = connectionStanza.kindC;
                long timestamp = connectionStanza.timestamp;
                int sizeA = connectionStanza.sizeA;
                int sizeB = connectionStanza.sizeB;
                int sizeC = connectionStanza.sizeC;
                int sizeD = connectionStanza.sizeD;
                byte[] payload = connectionStanza.payload;
                int payloadLength = connectionStanza.payloadLength;

                stream.writeString(senderName);
                stream.writeString(roomName);
                stream.writeUUID(senderId);
                stream.writeVarIntRaw(modeA);
                stream.writeVarIntRaw(modeB);
                stream.writeVarIntRaw(kindA);
                stream.writeVarIntRaw(kindB);
                stream.writeVarIntRaw(kindC);
                stream.writeVarLong(timestamp);
                stream.writeVarIntRaw(sizeA);
                stream.writeVarIntRaw(sizeB);
                stream.writeVarIntRaw(sizeC);
                stream.writeVarIntRaw(sizeD);
                stream.writeBytesWithLength(0, payloadLength, payload);

                return;

            }

            // Read marker: room name before sender name, then the sender UUID.
            case 12: {

                super.write(dispatcher, stream, object);

                ReadMarkerEvent messageStanza = (ReadMarkerEvent)object;

                String roomName = messageStanza.roomName;
                String senderName = messageStanza.senderName;
                UUID eventId = messageStanza.senderId;

                stream.writeString(roomName);
                stream.writeString(senderName);
                stream.writeUUID(eventId);

                return;
            }

            // Named result record: name, UUID, then a wire code derived from the ResultCode
            // ordinal.
            case 13: {

                super.write(dispatcher, stream, object);

                UuidNamedRecord sessionStanza = (UuidNamedRecord)object;

                String sessionName = sessionStanza.name;
                UUID sessionId = sessionStanza.uuid;
                ResultCode result = sessionStanza.payload;

                stream.writeString(sessionName);
                stream.writeUUID(sessionId);

                // The table is not the identity. For example, ordinal 0 writes 1 and ordinal 8
                // writes 0. Ordinal 14 has no case, so it and any ordinal above 20 write 11, which
                // read turns into UNKNOWN.
                switch (result.ordinal()) {
                    case 0:
                        stream.writeVarIntRaw(1);
                        return;

                    case 1:
                        stream.writeVarIntRaw(2);
                        return;

                    case 2:
                        stream.writeVarIntRaw(3);
                        return;

                    case 3:
                        stream.writeVarIntRaw(4);
                        return;

                    case 4:
                        stream.writeVarIntRaw(5);
                        return;

                    case 5:
                        stream.writeVarIntRaw(6);
                        return;

                    case 6:
                        stream.writeVarIntRaw(7);
                        return;

                    case 7:
                        stream.writeVarIntRaw(8);
                        return;

                    case 8:
                        stream.writeVarIntRaw(0);
                        return;

                    case 9:
                        stream.writeVarIntRaw(9);
                        return;

                    case 10:
                        stream.writeVarIntRaw(10);
                        return;

                    case 11:
                        stream.writeVarIntRaw(12);
                        return;

                    case 12:
                        stream.writeVarIntRaw(13);
                        return;

                    case 17:
                        stream.writeVarIntRaw(15);
                        return;

                    case 18:
                        stream.writeVarIntRaw(16);
                        return;

                    case 19:
                        stream.writeVarIntRaw(17);
                        return;

                    case 20:
                        stream.writeVarIntRaw(18);
                        return;
                    case 13:
                        stream.writeVarIntRaw(14);
                        return;

                    case 15:
                        stream.writeVarIntRaw(20);
                        return;
                    case 16:
                        stream.writeVarIntRaw(19);
                        return;

                    default:
                        stream.writeVarIntRaw(11);
                        return;

                }
            }

            // Attachment: file name, owner UUID, declared size and media type, then length bytes
            // of data from offset 0.
            case 14: {

                super.write(dispatcher, stream, object);

                AttachmentEvent connectionStanza = (AttachmentEvent)object;

                String name = connectionStanza.fileName;
                UUID ownerId = connectionStanza.ownerId;
                long size = connectionStanza.size;
                int mediaType = connectionStanza.mediaType;
                byte[] data = connectionStanza.data;

                stream.writeString(name);
                stream.writeUUID(ownerId);
                stream.writeVarLong(size);
                stream.writeVarIntRaw(mediaType);
                stream.writeBytesWithLength(0, connectionStanza.length, data);

                return;

            }

            // Ping event: UUID, host and token, followed by writeNull. read throws for this kind.
            case 15: {

                super.write(dispatcher, stream, object);

                PingEvent pingEvent = (PingEvent)object;

                UUID id = pingEvent.id;
                String host = pingEvent.host;
                String token = pingEvent.token;

                stream.writeUUID(id);
                stream.writeString(host);
                stream.writeString(token);

                stream.writeNull();

                return;

            }

            case 16: {

                super.write(dispatcher, stream, object);

                MetadataEvent metadataEvent = (MetadataEvent)object;

                boolean enabled = metadataEvent.enabled;
                HashMap<UUID, String> attributes = metadataEvent.attributes;

                stream.writeBoolean(enabled);

                // The size is written before the pairs so that read knows how many UUID-string
                // pairs to take. The pairs go out in HashMap iteration order.
                stream.writeVarIntRaw(attributes.size());

                for (Map.Entry<UUID, String> entry : attributes.entrySet()) {

                    stream.writeUUID(entry.getKey());
                    stream.writeString(entry.getValue());

                }

                return;
            }

            // Single flag entry: one boolean after super.write.
            case 17: {
                super.write(dispatcher, stream, object);

                EmptyLabelledEntry securityStanza = (EmptyLabelledEntry)object;

                boolean enabled = securityStanza.enabled;

                stream.writeBoolean(enabled);

                return;
            }

            // Key event: key UUID, content as text, flags, then all bytes of data.
            case 18: {

                super.write(dispatcher, stream, object);

                KeyEvent2 feStanza = (KeyEvent2)object;

                UUID keyId = feStanza.keyId;
                BinaryOrText content = feStanza.content;
                int flags = feStanza.flags;
                byte[] data = feStanza.data;

                stream.writeUUID(keyId);
                stream.writeString(content.toText());
                stream.writeVarIntRaw(flags);
                stream.writeBytesWithLength(0, data.length, data);

                return;

            }

            // Receipt: one timestamp after super.write.
            case 19: {
                super.write(dispatcher, stream, object);

                ReceiptEvent binaryStanza = (ReceiptEvent)object;

                long timestamp = binaryStanza.timestamp;

                stream.writeVarLong(timestamp);

                return;
            }

            // Timed record: creation time, then the status code, then the remaining times and
            // revision.
            case 20: {

                super.write(dispatcher, stream, object);

                TimedRecord receiptStanza = (TimedRecord)object;

                long creationTime = receiptStanza.creationTime;
                int flags = receiptStanza.flags;
                long startTime = receiptStanza.startTime;
                long endTime = receiptStanza.endTime;
                long updateTime = receiptStanza.updateTime;
                int revision = receiptStanza.revision;

                stream.writeVarLong(creationTime);

                // ordinalOf results are encoded in the same three runs the reader decodes: 1..6 go
                // out as 1..6, 7..10 as 11..14, and 11..17 as 21..27. Any other index goes to
                // throwUndeclared. If that call comes back, the return after it skips startTime
                // and the fields that follow.
                switch (DrawableUtils.ordinalOf(flags)) {
                    case 1:
                        stream.writeVarIntRaw(1);
                        break;

                    case 2:
                        stream.writeVarIntRaw(2);
                        break;

                    case 3:
                        stream.writeVarIntRaw(3);
                        break;

                    case 4:
                        stream.writeVarIntRaw(4);
                        break;

                    case 5:
                        stream.writeVarIntRaw(5);
                        break;

                    case 6:
                        stream.writeVarIntRaw(6);
                        break;

                    case 7:
                        stream.writeVarIntRaw(11);
                        break;

                    case 8:
                        stream.writeVarIntRaw(12);
                        break;

                    case 9:
                        stream.writeVarIntRaw(13);
                        break;

                    case 10:
                        stream.writeVarIntRaw(14);
                        break;

                    case 11:
                        stream.writeVarIntRaw(21);
                        break;

                    case 12:
                        stream.writeVarIntRaw(22);
                        break;

                    case 13:
                        stream.writeVarIntRaw(23);
                        break;

                    case 14:
                        stream.writeVarIntRaw(24);
                        break;

                    case 15:
                        stream.writeVarIntRaw(25);
                        break;

                    case 16:
                        stream.writeVarIntRaw(26);
                        break;

                    case 17:
                        stream.writeVarIntRaw(27);
                        break;

                    default:
                        MultiModeAdapter.throwUndeclared();
                        return;
                }

                // Written only after a code was mapped. The order startTime, endTime, updateTime,
                // revision matches what read consumes.
                stream.writeVarLong(startTime);
                stream.writeVarLong(endTime);
                stream.writeVarLong(updateTime);
                stream.writeVarIntRaw(revision);

                return;
            }

            // Buffered packet: four varlongs and flags, then an optional payload.
            case 21: {

                super.write(dispatcher, stream, object);

                BufferedPacket opusConnectionStanza = (BufferedPacket)object;

                long firstId = opusConnectionStanza.firstValue;
                long secondId = opusConnectionStanza.secondValue;
                long thirdId = opusConnectionStanza.thirdValue;
                long fourthId = opusConnectionStanza.fourthValue;
                int flags = opusConnectionStanza.code;

                int payloadLength = opusConnectionStanza.dataLength;

                // A dataLength of zero or less drops the payload, so only marker 0 is written
                // below.
                byte[] payload = payloadLength > 0 ? opusConnectionStanza.data : null;

                stream.writeVarLong(firstId);
                stream.writeVarLong(secondId);
                stream.writeVarLong(thirdId);
                stream.writeVarLong(fourthId);
                stream.writeVarIntRaw(flags);

                if (payloadLength <= 0 || payload == null) {

                    stream.writeVarIntRaw(0);
                } else {

                    // Marker 1 tells read to take a byte buffer. dataLength sets the count,
                    // starting at offset 0.
                    stream.writeVarIntRaw(1);
                    stream.writeBytesWithLength(0, payloadLength, payload);

                }

                return;

            }

            // Profile event. status, bio and avatar go through optional writers, so each may be
            // null. displayName may not be null.
            case 22: {
                super.write(dispatcher, stream, object);

                ProfileEvent profile = (ProfileEvent)object;

                long userId = profile.userId;
                String displayName = profile.displayName;
                String status = profile.status;
                String bio = profile.bio;
                byte[] avatar = profile.avatar;
                long updated = profile.updated;

                stream.writeVarLong(userId);
                stream.writeString(displayName);
                stream.writeOptionalString(status);
                stream.writeOptionalString(bio);
                stream.writeOptionalBytes(avatar);
                stream.writeVarLong(updated);

                return;
            }

            // Sync event: five varlongs from the SyncEvent, then the mode.
            case 23: {
                super.write(dispatcher, stream, object);

                SyncEvent sync = (SyncEvent)object;

                long fromTime = sync.fromTime;
                long toTime = sync.toTime;
                long lastSync = sync.lastSync;
                long cursor = sync.cursor;
                long serverTime = sync.serverTime;
                int mode = sync.mode;

                stream.writeVarLong(fromTime);
                stream.writeVarLong(toTime);
                stream.writeVarLong(lastSync);
                stream.writeVarLong(cursor);
                stream.writeVarLong(serverTime);
                stream.writeVarIntRaw(mode);

                return;
            }

            // Error event. The code is converted to its wire value by DrawableUtils.wireCode, then
            // three mandatory strings follow.
            case 24: {
                super.write(dispatcher, stream, object);

                ErrorEvent error = (ErrorEvent)object;

                int code = DrawableUtils.wireCode(error.code);
                String message = error.message;
                String detail = error.detail;
                String stack = error.stack;

                stream.writeVarIntRaw(code);
                stream.writeString(message);
                stream.writeString(detail);
                stream.writeString(stack);

                return;
            }

            // Group event: group UUID, member UUID, then version, in read's order.
            case 25: {
                super.write(dispatcher, stream, object);

                GroupEvent group = (GroupEvent)object;

                UUID groupId = group.groupId;
                UUID memberId = group.memberId;
                long version = group.version;

                stream.writeUUID(groupId);
                stream.writeUUID(memberId);
                stream.writeVarLong(version);

                return;
            }

            // Flagged node: one boolean after super.write.
            case 26: {
                super.write(dispatcher, stream, object);

                FlaggedNode node = (FlaggedNode)object;

                boolean flag = node.flag;

                stream.writeBoolean(flag);

                return;
            }

            // Notification flag: one boolean after super.write.
            case 27: {
                super.write(dispatcher, stream, object);

                NotificationIq notification = (NotificationIq)object;

                boolean enabled = notification.enabled;

                stream.writeBoolean(enabled);

                return;
            }

            // Toggle pair: enabled is written before muted, matching read.
            case 28: {
                super.write(dispatcher, stream, object);

                PairToggleEvent toggle = (PairToggleEvent)object;

                boolean enabled = toggle.enabled;
                boolean muted = toggle.muted;

                stream.writeBoolean(enabled);
                stream.writeBoolean(muted);

                return;
            }

            // Writes one signed part: sender, sender UUID, timestamp, flags as stored, then
            // signatureLength bytes of the signature. read keeps reading further parts for as long
            // as this bit 0x10000 is set.
            default: {
                super.write(dispatcher, stream, object);

                SignedEvent signed = (SignedEvent)object;

                String sender = signed.sender;
                UUID senderId = signed.senderId;
                long timestamp = signed.timestamp;
                int flags = signed.flags;
                byte[] signature = signed.signature;

                stream.writeString(sender);
                stream.writeUUID(senderId);
                stream.writeVarLong(timestamp);
                stream.writeVarIntRaw(flags);
                stream.writeBytesWithLength(0, signed.signatureLength, signature);
                return;

            }
        }
    }

    /**
     * The cast to T is unchecked because of erasure, so any Throwable, checked or not, is thrown
     * without being declared. The RuntimeException return type lets callers write throw
     * sneakyThrow(x); no value is ever returned.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
