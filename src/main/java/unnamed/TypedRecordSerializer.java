/*
 * Decodes and encodes many record layouts with one codec, where the type byte fixed at
 * construction picks the layout that read and write use. read pulls fields from the ProtocolHelper
 * in a fixed order for each type, and every case that decodes starts with a long request id. Types
 * without a case fall through to the DeleteIQ layout. write casts the object to its type's record
 * class, delegates to the base codec first, then appends fields in the order its read counterpart
 * consumes them after the request id. Some types work in only one direction and throw
 * IllegalSerializerException in the other.
 */
package unnamed;

import android.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public final class TypedRecordSerializer extends BaseCodec {
    /**
     * Layout selector. read has cases for 0 to 28, and write for 0 to 29 except 22. Other values,
     * including negative bytes, go to each method's default.
     */
    public final byte type;

    /**
     * The schema id, version and class go to the base codec together with a fixed byte; only the
     * layout byte is kept here.
     */
    public TypedRecordSerializer(UUID schemaId, int schemaVersion, Class<?> clazz, byte type) {

        super(schemaId, schemaVersion, clazz, (byte) 4);

        this.type = type;
    }

    /**
     * Each reader call advances the stream, so fields must be read in exactly the order the peer
     * wrote them. Swapping two reads shifts every later field and usually fails further on or
     * yields garbage values.
     */
    @Override
    public Object read(ActionDispatcher decoder, ProtocolHelper reader) {

        // IllegalSerializerException is checked while read declares none, so it is rethrown unchecked.
        try {
            switch (this.type) {
                case 0: {
                    final long requestId = reader.readLong();
                    final UUID contactId = reader.readUUID();
                    final UUID twincodeOutboundId = reader.readUUID();
                    // readOptionalUUID can yield no id, so the event's peer id may be null while
                    // the contact and outbound ids are required.
                    final UUID peerTwincodeId = reader.readOptionalUUID();
                    final int order = reader.readInt();
                    final int status = reader.readInt();
                    return new TwincodeTripleEvent(this, requestId, contactId, twincodeOutboundId, peerTwincodeId, order, status);
                }

                case 1: {
                    final long requestId = reader.readLong();
                    final UUID twincodeOutboundId = reader.readUUID();
                    final long sequence = reader.readLong();
                    final UUID twincodeId = reader.readUUID();
                    final String content = reader.readOptionalString();
                    final String subject = reader.readString();
                    final long createdAt = reader.readLong();
                    final long updatedAt = reader.readLong();
                    final long flags = reader.readLong();
                    // The descriptor id is rebuilt from the outbound id and sequence with 0 as its
                    // first value, and the outbound id is passed again on its own. The constructor
                    // takes subject before content, although content comes first in the stream.
                    final GroupInvitationDescriptor payload = new GroupInvitationDescriptor(new DescriptorId(0L, twincodeOutboundId, sequence), twincodeId, twincodeOutboundId, subject, content, createdAt, updatedAt, flags);
                    return new ConfigurationPacket(this, requestId, payload);
                }

                case 2: {
                    final long requestId = reader.readLong();
                    final UUID sessionId = reader.readUUID();
                    return new SessionEndEvent(this, requestId, sessionId);
                }

                case 3: {
                    final long requestId = reader.readLong();
                    final int version = reader.readInt();
                    final UUID twincodeId = reader.readOptionalUUID();
                    final UUID peerTwincodeId = reader.readUUID();
                    final String label = reader.readString();
                    // Items are decoded by BaseCodec.readList; write emits them with writeList.
                    final ArrayList items = BaseCodec.readList(reader);
                    final byte[] payload = reader.readBytes();
                    final long timestamp = reader.readLong();
                    // The argument before timestamp is a constant 0, so that slot of a decoded
                    // SyncRecord does not come from the stream.
                    return new SyncRecord(this, requestId, version, twincodeId, peerTwincodeId, label, items, payload, 0, timestamp);
                }

                case 4: {
                    final long requestId = reader.readLong();
                    final UUID sourceId = reader.readUUID();
                    final UUID targetId = reader.readUUID();
                    final ArrayList<Pair<UUID, String>> members = new ArrayList<>();
                    // The member count is read with a limit argument of 16, the same value write
                    // passes to writeLength. Each member is a UUID followed by an optional name,
                    // so a Pair's second may be null.
                    final int count = reader.readSize(16);
                    for (int i = 0; i < count; i++) {
                        final UUID memberId = reader.readUUID();
                        final String memberName = reader.readOptionalString();
                        members.add(new Pair<>(memberId, memberName));
                    }
                    return new ConversationInvitation(this, requestId, sourceId, targetId, members);
                }

                case 5: {
                    final long requestId = reader.readLong();
                    final UUID twincodeOutboundId = reader.readUUID();
                    final long sequence = reader.readLong();
                    final UUID twincodeId = reader.readUUID();
                    final DescriptorId descriptor = new DescriptorId(0L, twincodeOutboundId, sequence);
                    final UUID peerTwincodeId;
                    final BinaryOrText value;
                    final byte[] bytes;
                    // A nonzero int means the peer id, text value and bytes follow, and zero means
                    // none were written, so all three stay null. For example, flag 1 reads a UUID,
                    // an optional string and bytes, while flag 0 reads nothing more and the record
                    // ends here.
                    if (reader.readInt() != 0) {
                        peerTwincodeId = reader.readUUID();
                        value = BinaryOrText.fromString(reader.readOptionalString());
                        bytes = reader.readBytes();
                    } else {
                        peerTwincodeId = null;
                        value = null;
                        bytes = null;
                    }
                    return new OptionalRefRecord(this, requestId, descriptor, twincodeId, peerTwincodeId, value, bytes);
                }

                case 6: {
                    final long requestId = reader.readLong();
                    final UUID twincodeId = reader.readUUID();
                    final UUID peerTwincodeId = reader.readUUID();
                    final int count = reader.readInt();
                    return new CounterRecord(this, requestId, twincodeId, peerTwincodeId, count);
                }

                case 7: {
                    final long requestId = reader.readLong();
                    final String language = reader.readString();
                    final Locale locale = new Locale(language);
                    // Locale reports the tag "und" when the language is missing or ill-formed, and
                    // such input is rejected with IllegalSerializerException. Only a language is
                    // read, matching write, which sends locale.getLanguage() alone.
                    if (locale.toLanguageTag().equals("und")) {
                        throw new IllegalSerializerException("Invalid language: ".concat(language));
                    }
                    return new LocaleRecord(this, requestId, locale);
                }

                case 8: {
                    final long requestId = reader.readLong();
                    final UUID twincodeId = reader.readUUID();
                    final String name = reader.readString();
                    // This constructor takes requestId before this, and name before twincodeId,
                    // although the stream has the id first.
                    return new NamedRecord(requestId, this, name, twincodeId);
                }

                case 9: {
                    final long requestId = reader.readLong();
                    // BinaryPacketIQ bundles this serializer with the request id; the cases that
                    // build one pass the packet to the record instead of the raw id.
                    final BinaryPacketIQ packet = new BinaryPacketIQ(this, requestId);
                    final ArrayList<TimedEntry> entries = new ArrayList<>();
                    // The count drives a countdown loop, so a count of zero or below yields an
                    // empty list without reading any entries.
                    for (int remaining = reader.readInt(); remaining > 0; remaining--) {
                        final String label = reader.readString();
                        final int type = reader.readInt();
                        final long firstTime = reader.readLong();
                        final long lastTime = reader.readLong();
                        // TimedEntry takes label, first time, last time and type, while the stream
                        // order is label, type, first time, last time.
                        entries.add(new TimedEntry(label, firstTime, lastTime, type));
                    }
                    return new TimedEntryList(this, packet, entries);
                }

                // Types 10 and 11 are write-only; read rejects them before consuming anything from
                // the stream.
                case 10:
                    throw new IllegalSerializerException();

                case 11:
                    throw new IllegalSerializerException();

                case 12: {
                    final long requestId = reader.readLong();
                    final UUID twincodeId = reader.readUUID();
                    final String name = reader.readString();
                    final UUID peerTwincodeId = reader.readOptionalUUID();
                    final int statusCode = reader.readInt();
                    final int status;
                    // The wire status is shifted to a 1-based code: 0 becomes 1, 1 becomes 2, and
                    // any other value, negatives included, becomes 3. For example, a wire value of
                    // 7 is stored as 3.
                    if (statusCode == 0) {
                        status = 1;
                    } else if (statusCode == 1) {
                        status = 2;
                    } else {
                        status = 3;
                    }
                    // Three trailing values are read and ignored.
                    reader.readInt();
                    reader.readInt();
                    reader.readInt();
                    return new ItemRecord(this, requestId, twincodeId, name, peerTwincodeId, status);
                }

                case 13: {
                    final long requestId = reader.readLong();
                    final BinaryPacketIQ packet = new BinaryPacketIQ(this, requestId);
                    // Both byte arrays in this record are taken as the backing arrays of the
                    // buffers that readByteBuffer returns.
                    final byte[] encrypted = reader.readByteBuffer().array();
                    final int version = reader.readInt();
                    final byte[] twincodeId = reader.readByteBuffer().array();
                    final long timestamp = reader.readLong();
                    return new EncodedBlock(this, packet, encrypted, version, twincodeId, timestamp);
                }

                case 14: {
                    final long requestId = reader.readLong();
                    final BinaryPacketIQ packet = new BinaryPacketIQ(this, requestId);
                    final byte[] data = reader.readByteBuffer().array();
                    final long timestamp = reader.readLong();
                    final int version = reader.readInt();
                    // A trailing long is consumed and dropped, so the reader ends past this
                    // record's last field.
                    reader.readLong();
                    return new EncodedKey(this, packet, data, timestamp, version);
                }

                case 15: {
                    final long requestId = reader.readLong();
                    final BinaryPacketIQ packet = new BinaryPacketIQ(this, requestId);
                    final UUID refId = reader.readUUID();
                    return new SimpleRefRecord(this, packet, refId);
                }

                // Same layout as type 15, but the result is a RefRequest; unlike type 15, write
                // rejects this type.
                case 16: {
                    final long requestId = reader.readLong();
                    final BinaryPacketIQ packet = new BinaryPacketIQ(this, requestId);
                    final UUID refId = reader.readUUID();
                    return new RefRequest(this, packet, refId);
                }

                case 17: {
                    final long requestId = reader.readLong();
                    final BinaryPacketIQ packet = new BinaryPacketIQ(this, requestId);
                    final UUID twincodeId = reader.readUUID();
                    final String name = reader.readString();
                    final int count = reader.readInt();
                    final int flags = reader.readInt();
                    return new NamedCountRecord(this, packet, twincodeId, name, count, flags);
                }

                case 18: {
                    final long requestId = reader.readLong();
                    final BinaryPacketIQ packet = new BinaryPacketIQ(this, requestId);
                    final UUID refId = reader.readUUID();
                    final long timestamp = reader.readLong();
                    return new TimedRefRecord(this, packet, refId, timestamp);
                }

                case 19: {
                    final long requestId = reader.readLong();
                    final UUID twincodeId = reader.readUUID();
                    final long timestamp = reader.readLong();
                    // kind is read between timestamp and name; write emits the same order.
                    final int kind = reader.readInt();
                    final String name = reader.readString();
                    final UUID peerTwincodeId = reader.readUUID();
                    return new DetailedRecord(this, requestId, twincodeId, timestamp, kind, name, peerTwincodeId);
                }

                case 20: {
                    final long requestId = reader.readLong();
                    final UUID twincodeId = reader.readUUID();
                    final int count = reader.readInt();
                    return new CountRecord(this, requestId, twincodeId, count);
                }

                case 21: {
                    final long requestId = reader.readLong();
                    final UUID firstId = reader.readUUID();
                    final UUID secondId = reader.readUUID();
                    final UUID thirdId = reader.readUUID();
                    final UUID fourthId = reader.readUUID();
                    return new QuadRefRecord(this, requestId, firstId, secondId, thirdId, fourthId);
                }

                // Nothing follows the request id in this layout.
                case 22: {
                    final long requestId = reader.readLong();
                    final BinaryPacketIQ packet = new BinaryPacketIQ(this, requestId);
                    return new EmptyRequest(this, packet);
                }

                case 23: {
                    final long requestId = reader.readLong();
                    final BinaryPacketIQ packet = new BinaryPacketIQ(this, requestId);
                    final byte[] data = reader.readByteBuffer().array();
                    // refId may be null, since it is read as an optional UUID.
                    final UUID refId = reader.readOptionalUUID();
                    final long timestamp = reader.readLong();
                    return new BlockRequest(this, packet, data, refId, timestamp);
                }

                case 24: {
                    final long requestId = reader.readLong();
                    final BinaryPacketIQ packet = new BinaryPacketIQ(this, requestId);
                    // The count is read with a limit argument of 4096 and used to presize the
                    // list. Each item is a UUID then a long, and TimedId takes them in the order
                    // timestamp, id.
                    final int count = reader.readSize(4096);
                    final ArrayList<TimedId> items = new ArrayList<>(count);
                    for (int i = 0; i < count; i++) {
                        final UUID id = reader.readUUID();
                        final long timestamp = reader.readLong();
                        items.add(new TimedId(timestamp, id));
                    }
                    return new TimedIdList(this, packet, items);
                }

                case 25: {
                    final long requestId = reader.readLong();
                    final BinaryPacketIQ packet = new BinaryPacketIQ(this, requestId);
                    final HashMap<UUID, ArrayList<UuidTriple>> map = new HashMap<>();
                    // Groups are read with a limit argument of 32, and triples per group with
                    // 262144. Each group is keyed by a UUID, and HashMap.put replaces an earlier
                    // group under a repeated key. For example, two groups both keyed K leave only
                    // the second list under K.
                    final int groupCount = reader.readSize(32);
                    for (int i = 0; i < groupCount; i++) {
                        final ArrayList<UuidTriple> triples = new ArrayList<>();
                        final UUID key = reader.readUUID();
                        final int tripleCount = reader.readSize(262144);
                        for (int j = 0; j < tripleCount; j++) {
                            final UUID first = reader.readUUID();
                            final UUID second = reader.readUUID();
                            final UUID third = reader.readUUID();
                            triples.add(new UuidTriple(first, second, third));
                        }
                        map.put(key, triples);
                    }
                    return new TripleMapRecord(this, packet, map);
                }

                case 26: {
                    final long requestId = reader.readLong();
                    final BinaryPacketIQ packet = new BinaryPacketIQ(this, requestId);
                    final long id = reader.readLong();
                    final long timestamp = reader.readLong();
                    final byte[] header = reader.readByteBuffer().array();
                    final byte[] body = reader.readBytes();
                    // sequence holds the byte count of the header just read, and write passes it
                    // back as the length argument of writeBytesWithLength. For example, a 12-byte
                    // header gives sequence 12.
                    final long sequence = header.length;
                    return new SizedPayload(this, packet, header, timestamp, sequence, id, body);
                }

                case 27: {
                    final long requestId = reader.readLong();
                    final BinaryPacketIQ packet = new BinaryPacketIQ(this, requestId);
                    final long timestamp = reader.readLong();
                    final ArrayList attributes = BaseCodec.readList(reader);
                    final byte[] bytes = reader.readBytes();
                    final UUID twincodeId = reader.readUUID();
                    final String name = reader.readOptionalString();
                    // The stream order is timestamp, attributes, bytes, id, name, but the
                    // constructor takes the id before the timestamp.
                    return new AttributesRecord(this, packet, twincodeId, timestamp, attributes, bytes, name);
                }

                case 28: {
                    final long requestId = reader.readLong();
                    final BinaryPacketIQ packet = new BinaryPacketIQ(this, requestId);
                    final int stateCode = reader.readInt();
                    final int state;
                    // Wire state codes 0 to 5 map to states 1 to 6. Anything else goes through
                    // throwUndeclared, and null is returned if that call returns.
                    switch (stateCode) {
                        case 0:
                            state = 1;
                            break;
                        case 1:
                            state = 2;
                            break;
                        case 2:
                            state = 3;
                            break;
                        case 3:
                            state = 4;
                            break;
                        case 4:
                            state = 5;
                            break;
                        case 5:
                            state = 6;
                            break;
                        default:
                            MultiModeAdapter.throwUndeclared();
                            return null;
                    }
                    // State 1 (wire code 0) carries no details. The response is returned with null
                    // info, and none of the remaining fields are read, so only the request id and
                    // the state int were consumed.
                    if (state == 1) {
                        return new StatusResponse(this, packet, null);
                    }

                    final String name = reader.readString();
                    final int kind;
                    // The kind code is remapped non-monotonically: 1 and 3 give 1, 2 gives 4, 4
                    // gives 2, 5 gives 3, and 6 gives 5. Zero and values above 6 go to
                    // throwUndeclared. For example, wire kind 4 is stored as 2.
                    switch (reader.readInt()) {
                        case 1:
                        case 3:
                            kind = 1;
                            break;
                        case 2:
                            kind = 4;
                            break;
                        case 4:
                            kind = 2;
                            break;
                        case 5:
                            kind = 3;
                            break;
                        case 6:
                            kind = 5;
                            break;
                        default:
                            MultiModeAdapter.throwUndeclared();
                            return null;
                    }
                    final String detailName = reader.readString();
                    final String detailValue = reader.readString();
                    final long detailStart = reader.readLong();
                    final long detailEnd = reader.readLong();
                    final long detailSize = reader.readLong();
                    // description sits between detailSize and detailTime in the stream but belongs
                    // to StatusInfo. detailTime, read after it, goes into StatusDetails with the
                    // five detail fields before description.
                    final String description = reader.readString();
                    final long detailTime = reader.readLong();
                    final long createdAt = reader.readLong();
                    final long updatedAt = reader.readLong();
                    final long expiresAt = reader.readLong();
                    final StatusDetails details = new StatusDetails(detailName, detailValue, detailStart, detailEnd, detailSize, detailTime);
                    final StatusInfo info = new StatusInfo(state, kind, details, name, description, createdAt, updatedAt, expiresAt);
                    return new StatusResponse(this, packet, info);
                }

                default:
                    break;
            }

            // Every type without a case above, such as 29 or any negative byte, decodes with this
            // layout: request id, timestamp, attribute list, bytes.
            final long requestId = reader.readLong();
            final BinaryPacketIQ binaryPacketIQ = new BinaryPacketIQ(this, requestId);
            final long timestamp = reader.readLong();
            final ArrayList attributes2 = BaseCodec.readList(reader);
            final byte[] payload = reader.readBytes();

            return new DeleteIQ(this, binaryPacketIQ, timestamp, attributes2, payload);
        } catch (Throwable exception) {
            // The original exception object is rethrown, not wrapped, so callers that catch its
            // own class still match it. Errors raised by the reader leave the same way.
            throw sneakyThrow(exception);
        }
    }

    /**
     * For writable types, the base write runs first and then only the type-specific fields follow.
     * The object must be the record class for the type, or the cast throws ClassCastException
     * after the base part has already been written.
     */
    @Override
    public void write(ActionDispatcher decoder, ProtocolHelper writer, Object object) throws CodecException {

        final byte type = this.type;

        switch (type) {
            case 0: {
                super.write(decoder, writer, object);

                final TwincodeTripleEvent twincodeTripleEvent = (TwincodeTripleEvent) object;
                writer.writeUUID(twincodeTripleEvent.contactId);
                writer.writeUUID(twincodeTripleEvent.twincodeOutboundId);
                writer.writeOptionalUUID(twincodeTripleEvent.peerTwincodeId);
                writer.writeVarIntRaw(twincodeTripleEvent.order);
                writer.writeVarIntRaw(twincodeTripleEvent.status);
                return;
            }

            case 1: {
                super.write(decoder, writer, object);

                final GroupInvitationDescriptor payload = ((ConfigurationPacket) object).payload;
                writer.writeUUID(payload.descriptor.twincodeOutboundId);
                writer.writeVarLong(payload.descriptor.sequence);
                writer.writeUUID(payload.twincodeId);
                // content passes through BinaryOrText.fromString and back to text. When fromString
                // gives null, an absent string is written.
                writer.writeOptionalString(BinaryOrText.fromString(payload.content) == null ? null : BinaryOrText.fromString(payload.content).toText());
                writer.writeString(payload.subject);
                writer.writeVarLong(payload.createdAt);
                writer.writeVarLong(payload.updatedAt);
                writer.writeVarLong(payload.flags);
                return;
            }

            case 2:
                super.write(decoder, writer, object);
                writer.writeUUID(((SessionEndEvent) object).sessionId);
                return;

            case 3: {
                super.write(decoder, writer, object);

                final SyncRecord syncRecord = (SyncRecord) object;
                writer.writeVarIntRaw(syncRecord.version);
                writer.writeOptionalUUID(syncRecord.twincodeId);
                writer.writeUUID(syncRecord.peerTwincodeId);
                writer.writeString(syncRecord.label);
                writer.writeList(syncRecord.items);
                // A null payload is written as writeNull's marker. Otherwise the value 1 precedes
                // the bytes, with the record's flags passed as the length argument.
                if (syncRecord.payload == null) {
                    writer.writeNull();
                } else {
                    writer.writeVarIntRaw(1);
                    writer.writeBytesWithLength(0, syncRecord.flags, syncRecord.payload);
                }
                writer.writeVarLong(syncRecord.timestamp);
                return;
            }

            case 4: {
                super.write(decoder, writer, object);

                final ConversationInvitation invitation = (ConversationInvitation) object;
                writer.writeUUID(invitation.sourceId);
                writer.writeUUID(invitation.targetId);
                // The member count is written with limit 16, the same bound read passes to
                // readSize; each member is then written as its UUID followed by its optional name.
                writer.writeLength(invitation.members.size(), 16);
                for (final Object item : invitation.members) {
                    final Pair member = (Pair) item;
                    writer.writeUUID((UUID) member.first);
                    writer.writeOptionalString((String) member.second);
                }
                return;
            }

            case 5: {
                super.write(decoder, writer, object);

                final OptionalRefRecord optionalRef = (OptionalRefRecord) object;

                writer.writeUUID(optionalRef.descriptor.twincodeOutboundId);
                writer.writeVarLong(optionalRef.descriptor.sequence);
                writer.writeUUID(optionalRef.twincodeId);
                // A null peer id writes flag 0 and nothing more, so value and bytes are not sent
                // even if they are set. Otherwise flag 1 is followed by the three fields, matching
                // read's branch.
                if (optionalRef.peerTwincodeId == null) {
                    writer.writeVarIntRaw(0);
                } else {
                    writer.writeVarIntRaw(1);
                    writer.writeUUID(optionalRef.peerTwincodeId);

                    writer.writeOptionalString(optionalRef.value == null ? null : optionalRef.value.toText());
                    writer.writeOptionalBytes(optionalRef.bytes);
                }
                return;
            }

            case 6: {
                super.write(decoder, writer, object);

                final CounterRecord counterRecord = (CounterRecord) object;
                writer.writeUUID(counterRecord.twincodeId);
                writer.writeUUID(counterRecord.peerTwincodeId);
                writer.writeVarIntRaw(counterRecord.count);
                return;
            }

            case 7:
                super.write(decoder, writer, object);
                // Only the language is sent, so the Locale's country and variant do not survive
                // the round trip.
                writer.writeString(((LocaleRecord) object).locale.getLanguage());
                return;

            case 8: {
                super.write(decoder, writer, object);

                final NamedRecord namedRecord = (NamedRecord) object;
                writer.writeUUID(namedRecord.twincodeId);
                writer.writeString(namedRecord.name);
                return;
            }

            case 9: {
                super.write(decoder, writer, object);

                final TimedEntryList timedEntryList = (TimedEntryList) object;
                // The entry count is written as a var int, and read's countdown loop consumes
                // exactly that many entries.
                writer.writeVarIntRaw(timedEntryList.entries.size());
                for (final Object item : timedEntryList.entries) {
                    final TimedEntry entry = (TimedEntry) item;
                    writer.writeString(entry.label);
                    writer.writeVarIntRaw(entry.type);
                    writer.writeVarLong(entry.firstTime);
                    writer.writeVarLong(entry.lastTime);
                }
                return;
            }

            case 10: {
                super.write(decoder, writer, object);

                final ConstantRecord constantRecord = (ConstantRecord) object;
                // The values written are fixed, DrawableUtils.ordinalOf(5) then 1, so every
                // type-10 record encodes the same after the base part. The cast still rejects
                // objects of other classes.
                writer.writeVarIntRaw(DrawableUtils.ordinalOf(5));
                writer.writeVarLong(1L);
                return;
            }

            case 11: {
                super.write(decoder, writer, object);

                final MapRecord mapRecord = (MapRecord) object;
                // Writes the group count, then for each NamedValues its name, its timestamp, its
                // pair count and each key and value as two strings. Pair order follows HashMap
                // iteration order, which is unspecified, and a non-String key or value throws
                // ClassCastException.
                writer.writeVarIntRaw(mapRecord.map.size());
                for (final Object item : mapRecord.map) {
                    final NamedValues namedValues = (NamedValues) item;
                    final HashMap values = namedValues.values;

                    writer.writeString(namedValues.name);
                    writer.writeVarLong(namedValues.timestamp);
                    writer.writeVarIntRaw(values.size());
                    for (final Object value : values.entrySet()) {
                        final Map.Entry entry = (Map.Entry) value;

                        writer.writeString((String) entry.getKey());
                        writer.writeString((String) entry.getValue());
                    }
                }
                return;
            }

            case 12:
                // Types 12 to 14, 16, 21, 23 to 25 and 27 to 29 cannot be written. Each throws
                // before super.write, so nothing reaches the writer.
                throw new IllegalSerializerException();

            case 13:
                throw new IllegalSerializerException();

            case 14:
                throw new IllegalSerializerException();

            case 15:
                super.write(decoder, writer, object);

                final SimpleRefRecord simpleRefRecord = (SimpleRefRecord) object;
                // Only the id is written, which read takes back as refId.
                writer.writeUUID(simpleRefRecord.imageId);
                return;

            case 16:
                throw new IllegalSerializerException();

            case 17: {
                super.write(decoder, writer, object);

                final NamedCountRecord namedCountRecord = (NamedCountRecord) object;
                writer.writeUUID(namedCountRecord.twincodeId);
                writer.writeString(namedCountRecord.name);
                writer.writeVarIntRaw(namedCountRecord.count);
                writer.writeVarIntRaw(namedCountRecord.flags);
                return;
            }

            case 18: {
                super.write(decoder, writer, object);

                final TimedRefRecord timedRefRecord = (TimedRefRecord) object;
                writer.writeUUID(timedRefRecord.imageId);
                // sequence fills the slot that read fills with the timestamp.
                writer.writeVarLong(timedRefRecord.sequence);
                return;
            }

            case 19: {
                super.write(decoder, writer, object);

                final DetailedRecord detailedRecord = (DetailedRecord) object;
                writer.writeUUID(detailedRecord.twincodeId);
                writer.writeVarLong(detailedRecord.timestamp);
                writer.writeVarIntRaw(detailedRecord.kind);
                writer.writeString(detailedRecord.name);
                writer.writeUUID(detailedRecord.peerTwincodeId);
                return;
            }

            case 20: {
                super.write(decoder, writer, object);

                final CountRecord countRecord = (CountRecord) object;
                writer.writeUUID(countRecord.twincodeId);
                writer.writeVarIntRaw(countRecord.count);
                return;
            }

            case 21:
                throw new IllegalSerializerException();

            case 23:
                throw new IllegalSerializerException();

            case 24:
                throw new IllegalSerializerException();

            case 25:
                throw new IllegalSerializerException();

            case 26: {
                super.write(decoder, writer, object);

                final SizedPayload sizedPayload = (SizedPayload) object;
                writer.writeVarLong(sizedPayload.id);
                writer.writeVarLong(sizedPayload.timestamp);
                // The int cast keeps only the low 32 bits of sequence. For records that read
                // decoded, sequence equals the header length and fits.
                writer.writeBytesWithLength(0, (int) sizedPayload.sequence, sizedPayload.header);
                writer.writeOptionalBytes(sizedPayload.body);
                return;
            }

            case 27:
                throw new IllegalSerializerException();

            case 28:
                throw new IllegalSerializerException();

            case 29:
                throw new IllegalSerializerException();

            default:
                // Type 22 and bytes outside 0 to 29 write only what the base codec writes.
                super.write(decoder, writer, object);
        }
    }

    /**
     * The unchecked cast to T, inferred as RuntimeException at the call site, lets a checked
     * Throwable leave without being declared. The method never returns normally. Its return type
     * lets callers write throw sneakyThrow(e), so the compiler treats that path as finished.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
