/*
 * Encodes and decodes eleven payload layouts over a ProtocolHelper; the kind fixed at construction
 * picks one. The layouts are string lists, an identifier, annotation maps, a UUID, descriptor
 * updates, metric values, twincode records, descriptor states, UUID payloads, device events and
 * settings. Every write first calls super.write and then emits the fields of its kind. Every read
 * starts with a long that becomes the request id, then reads that kind's fields. Small enum-like
 * ints are turned into wire codes and back. Optional values carry a 0 or 1 presence marker, and
 * collections carry a count that is checked against a fixed maximum. Kind 9 can only be written;
 * reading it throws CodecException.
 */
package unnamed;

import android.os.Build;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class EventRecordSerializer extends BaseCodec {
    /**
     * Kinds 0 to 9 each have their own branch in read and in write; any other value uses the
     * setting layout of the default branches.
     */
    public final byte kind;

    public EventRecordSerializer(UUID schemaId, int schemaVersion, Class cls, byte kind) {
        super(schemaId, schemaVersion, cls, (byte) 4);
        this.kind = kind;
    }

    @Override
    public final Object read(ActionDispatcher dispatcher, ProtocolHelper byteBufferReader) {
        try {
            switch (this.kind) {
                case 0: {
                    long requestId = byteBufferReader.readLong();
                    // The count is read with a limit of 32, the same limit write uses for this
                    // list.
                    int readSize = byteBufferReader.readSize(32);
                    ArrayList list;
                    if (readSize > 0) {
                        list = new ArrayList(readSize);
                        while (readSize > 0) {
                            readSize--;
                            list.add(byteBufferReader.readString());
                        }
                    } else {
                        // A zero count gives null rather than an empty list. An empty list that
                        // was written therefore comes back as null.
                        list = null;
                    }
                    return new StringListIQ(this, requestId, list);
                }
                case 1: {
                    long requestId = byteBufferReader.readLong();
                    String identifier = byteBufferReader.readString();
                    return new EmptyPayloadIQ(this, requestId, identifier);
                }
                case 2: {
                    long requestId = byteBufferReader.readLong();
                    UUID readUUID = byteBufferReader.readUUID();
                    // A descriptor id is built from the twincode UUID and the sequence long that
                    // follows it, with 0 as the first argument.
                    DescriptorId descriptorId = new DescriptorId(0, readUUID, byteBufferReader.readLong());
                    int readVarInt = byteBufferReader.readVarInt();
                    int mode;
                    // Mode codes 1, 2 and 3 keep their values; any other code goes to
                    // MultiModeAdapter.throwUndeclared, and the branch returns null only if that
                    // call returns.
                    if (readVarInt != 1) {
                        if (readVarInt != 2) {
                            if (readVarInt != 3) {
                                MultiModeAdapter.throwUndeclared();
                                return null;
                            }
                            mode = 3;
                        } else {
                            mode = 2;
                        }
                    } else {
                        mode = 1;
                    }
                    HashMap hashMap = new HashMap();
                    // The number of UUID keys is read with a limit of 4096, the same limit write
                    // uses.
                    int readSize2 = byteBufferReader.readSize(4096);
                    while (readSize2 > 0) {
                        readSize2--;
                        UUID readUUID2 = byteBufferReader.readUUID();
                        ArrayList arrayList = new ArrayList();
                        // Each key's list of reactions has its own count, also limited to 4096.
                        for (int readSize3 = byteBufferReader.readSize(4096); readSize3 > 0; readSize3--) {
                            int readVarInt2 = byteBufferReader.readVarInt();
                            long value = byteBufferReader.readLong();
                            // Code 1 maps to FORWARD, 2 to FORWARDED, 3 to SAVE, 4 to LIKE and 5
                            // to POLL. Any other code still has its value read, so the stream
                            // stays aligned, but no entry is added, and the list can end up
                            // shorter than its count.
                            if (readVarInt2 != 1) {
                                if (readVarInt2 != 2) {
                                    if (readVarInt2 != 3) {
                                        if (readVarInt2 != 4) {
                                            if (readVarInt2 == 5) {
                                                arrayList.add(new AnnotationEntry(ReactionType.POLL, value));
                                            }
                                        } else {
                                            arrayList.add(new AnnotationEntry(ReactionType.LIKE, value));
                                        }
                                    } else {
                                        arrayList.add(new AnnotationEntry(ReactionType.SAVE, value));
                                    }
                                } else {
                                    arrayList.add(new AnnotationEntry(ReactionType.FORWARDED, value));
                                }
                            } else {
                                arrayList.add(new AnnotationEntry(ReactionType.FORWARD, value));
                            }
                        }
                        // A UUID that appears twice replaces the earlier list, because HashMap.put
                        // keeps only the last one.
                        hashMap.put(readUUID2, arrayList);
                    }
                    return new AnnotationsIQ(this, requestId, descriptorId, mode, hashMap);
                }
                case 3: {
                    long requestId = byteBufferReader.readLong();
                    UUID readOptionalUUID = byteBufferReader.readOptionalUUID();
                    // An absent UUID is not accepted here: the branch goes to throwUndeclared
                    // instead of building a UuidIQ with null.
                    if (readOptionalUUID != null) {
                        return new UuidIQ(this, requestId, readOptionalUUID);
                    }
                    MultiModeAdapter.throwUndeclared();
                    return null;
                }
                case 4: {
                    long requestId = byteBufferReader.readLong();
                    UUID readUUID3 = byteBufferReader.readUUID();
                    DescriptorId descriptorId = new DescriptorId(0, readUUID3, byteBufferReader.readLong());
                    long value = byteBufferReader.readLong();
                    // Each optional value has a presence varint. 0 gives null, and any other value
                    // means the value follows. The long is read before the flag, in the order
                    // write emits them.
                    Long optionalValue = byteBufferReader.readVarInt() == 0 ? null : Long.valueOf(byteBufferReader.readLong());
                    Boolean optionalFlag = byteBufferReader.readVarInt() == 0 ? null : Boolean.valueOf(byteBufferReader.readBoolean());
                    String readOptionalString = byteBufferReader.readOptionalString();
                    return new DescriptorUpdateIQ(this, requestId, descriptorId, value, readOptionalString, optionalFlag, optionalValue);
                }
                case 5:
                    // The seven values are read in the order the MetricEvent constructor takes
                    // them: two longs, then five doubles.
                    return new MetricEvent(this, byteBufferReader.readLong(), byteBufferReader.readLong(), byteBufferReader.readDouble(), byteBufferReader.readDouble(), byteBufferReader.readDouble(), byteBufferReader.readDouble(), byteBufferReader.readDouble());
                case 6:
                    return new TwincodeRecord(this, byteBufferReader.readLong(), byteBufferReader.readUUID(), byteBufferReader.readUUID(), byteBufferReader.readLong());
                case 7: {
                    long requestId = byteBufferReader.readLong();
                    UUID readUUID4 = byteBufferReader.readUUID();
                    DescriptorId descriptorId = new DescriptorId(0, readUUID4, byteBufferReader.readLong());
                    int readVarInt3 = byteBufferReader.readVarInt();
                    int state;
                    // State codes 0, 1 and 2 become states 1, 2 and 3. For example, code 1 becomes
                    // state 2, which write turns back into code 1. Any other code goes to
                    // throwUndeclared.
                    if (readVarInt3 != 0) {
                        if (readVarInt3 != 1) {
                            if (readVarInt3 != 2) {
                                MultiModeAdapter.throwUndeclared();
                                return null;
                            }
                            state = 3;
                        } else {
                            state = 2;
                        }
                    } else {
                        state = 1;
                    }
                    return new DescriptorStateIQ(this, requestId, descriptorId, state, byteBufferReader.readLong());
                }
                case 8: {
                    long requestId = byteBufferReader.readLong();
                    UUID readUUID5 = byteBufferReader.readUUID();
                    // The item list is read by BaseCodec.readList, ahead of the string list,
                    // matching write's writeList call.
                    ArrayList items = BaseCodec.readList(byteBufferReader);
                    int readSize4 = byteBufferReader.readSize(64);
                    // The string count is limited to 64, and a zero count leaves the list null;
                    // the loop then does not run, because readSize4 is not above 0.
                    ArrayList arrayList2 = readSize4 > 0 ? new ArrayList(readSize4) : null;
                    int index = 0;
                    while (index < readSize4) {
                        arrayList2.add(byteBufferReader.readString());
                        index++;
                    }
                    // The payload bytes come last, after the strings.
                    byte[] readBytes = byteBufferReader.readBytes();
                    return new UuidPayloadIQ(this, requestId, readUUID5, items, arrayList2, readBytes);
                }
                case 9:
                    // Decoding is not supported for kind 9: any read with this kind throws
                    // CodecException before reading a byte.
                    throw new CodecException();
                // Every kind outside 0 to 9 reads an int and a boolean into an IntFlagPair.
                default: {
                    long requestId = byteBufferReader.readLong();
                    int readVarInt4 = byteBufferReader.readVarInt();
                    boolean readBoolean = byteBufferReader.readBoolean();
                    return new SettingIQ(this, requestId, new IntFlagPair(readVarInt4, readBoolean));
                }
            }
        } catch (Throwable thrown) {
            // Rethrows whatever was thrown, including checked exceptions, without wrapping it.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final void write(ActionDispatcher dispatcher, ProtocolHelper objectWriter, Object obj) throws CodecException {
        switch (this.kind) {
            case 0: {
                // Each branch writes the superclass fields before its own, which is where read's
                // leading request-id long is expected to come from.
                super.write(dispatcher, objectWriter, obj);
                StringListIQ stringListIq = (StringListIQ) obj;
                List<String> values = stringListIq.values;
                // A null list is written as a zero count. read turns a zero count back into null,
                // so null and empty lists encode the same way.
                if (values != null) {
                    objectWriter.writeLength(values.size(), 32);
                    for (String str : values) {
                        objectWriter.writeString(str);
                    }
                    return;
                }
                objectWriter.writeVarIntRaw(0);
                return;
            }
            case 1:
                super.write(dispatcher, objectWriter, obj);
                objectWriter.writeString(((EmptyPayloadIQ) obj).identifier);
                return;
            case 2: {
                super.write(dispatcher, objectWriter, obj);
                AnnotationsIQ annotationsIq = (AnnotationsIQ) obj;
                DescriptorId descriptorId = annotationsIq.descriptorId;
                HashMap<UUID, List<AnnotationEntry>> hashMap = annotationsIq.annotations;
                // Twincode UUID, then sequence: the order read uses to rebuild the DescriptorId.
                objectWriter.writeUUID(descriptorId.twincodeId);
                objectWriter.writeVarLong(annotationsIq.descriptorId.sequenceId);
                // Ordinals 0..2 of (mode - 1) go out as 1..3, matching read.
                int ordinal = annotationsIq.mode - 1;
                if (ordinal == 0) {
                    objectWriter.writeVarIntRaw(1);
                } else if (ordinal == 1) {
                    objectWriter.writeVarIntRaw(2);
                } else if (ordinal == 2) {
                    objectWriter.writeVarIntRaw(3);
                }
                // The counts use 4096 for both the map and each list, the limits read applies with
                // readSize.
                objectWriter.writeLength(hashMap.size(), 4096);
                for (Map.Entry<UUID, List<AnnotationEntry>> entry : hashMap.entrySet()) {
                    List<AnnotationEntry> list = entry.getValue();
                    objectWriter.writeUUID(entry.getKey());
                    objectWriter.writeLength(list.size(), 4096);
                    for (AnnotationEntry reaction : list) {
                        int code;
                        // Ordinals 0 to 4 become codes 1 to 5. For example, ordinal 2 goes out as
                        // code 3, which read turns into SAVE.
                        switch (reaction.type.ordinal()) {
                            case 0:
                                code = 1;
                                break;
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
                            default:
                                // An ordinal above 4 has no wire code, so the whole write fails
                                // with CodecException.
                                throw new CodecException("Invalid annotation");
                        }
                        objectWriter.writeVarIntRaw(code);
                        objectWriter.writeVarLong(reaction.value);
                    }
                }
                return;
            }
            case 3:
                super.write(dispatcher, objectWriter, obj);
                objectWriter.writeOptionalUUID(((UuidIQ) obj).id);
                return;
            case 4: {
                super.write(dispatcher, objectWriter, obj);
                DescriptorUpdateIQ updateIq = (DescriptorUpdateIQ) obj;
                DescriptorId descriptorId = updateIq.descriptorId;
                Boolean optionalFlag = updateIq.optionalFlag;
                objectWriter.writeUUID(descriptorId.twincodeId);
                objectWriter.writeVarLong(updateIq.descriptorId.sequenceId);
                objectWriter.writeVarLong(updateIq.value);
                Long optionalValue = updateIq.optionalValue;
                // Each optional value gets a presence varint (0 for null, 1 followed by the
                // value), which read checks before reading the value.
                if (optionalValue == null) {
                    objectWriter.writeVarIntRaw(0);
                } else {
                    objectWriter.writeVarIntRaw(1);
                    objectWriter.writeVarLong(optionalValue);
                }
                if (optionalFlag == null) {
                    objectWriter.writeVarIntRaw(0);
                } else {
                    objectWriter.writeVarIntRaw(1);
                    objectWriter.writeBoolean(optionalFlag);
                }
                // The text goes last, as an optional string, matching read's readOptionalString.
                objectWriter.writeOptionalString(updateIq.text);
                return;
            }
            case 5: {
                super.write(dispatcher, objectWriter, obj);
                MetricEvent metricEvent = (MetricEvent) obj;
                // The timestamp is followed by five doubles in a fixed order; reordering them
                // would shift the values read back into MetricEvent.
                objectWriter.writeVarLong(metricEvent.timestamp);
                objectWriter.writeDouble(metricEvent.latitude);
                objectWriter.writeDouble(metricEvent.longitude);
                objectWriter.writeDouble(metricEvent.altitude);
                objectWriter.writeDouble(metricEvent.speed);
                objectWriter.writeDouble(metricEvent.bearing);
                return;
            }
            case 6: {
                super.write(dispatcher, objectWriter, obj);
                TwincodeRecord twincodeRecord = (TwincodeRecord) obj;
                objectWriter.writeUUID(twincodeRecord.twincodeId);
                objectWriter.writeUUID(twincodeRecord.peerTwincodeId);
                objectWriter.writeVarLong(twincodeRecord.sequence);
                return;
            }
            case 7: {
                super.write(dispatcher, objectWriter, obj);
                DescriptorStateIQ stateIq = (DescriptorStateIQ) obj;
                objectWriter.writeUUID(stateIq.descriptorId.twincodeId);
                objectWriter.writeVarLong(stateIq.descriptorId.sequenceId);
                // States 1, 2 and 3 go out as codes 0, 1 and 2, the reverse of read's mapping.
                int ordinal = stateIq.state - 1;
                if (ordinal == 0) {
                    objectWriter.writeVarIntRaw(0);
                } else if (ordinal == 1) {
                    objectWriter.writeVarIntRaw(1);
                } else if (ordinal == 2) {
                    objectWriter.writeVarIntRaw(2);
                }
                objectWriter.writeVarLong(stateIq.value);
                return;
            }
            case 8: {
                super.write(dispatcher, objectWriter, obj);
                UuidPayloadIQ payloadIq = (UuidPayloadIQ) obj;
                objectWriter.writeUUID(payloadIq.id);
                // Items first, then the strings with a limit of 64, then optional bytes, the order
                // read consumes them.
                objectWriter.writeList(payloadIq.items);
                List<String> strings = payloadIq.strings;
                if (strings != null) {
                    objectWriter.writeLength(strings.size(), 64);
                    for (String str : strings) {
                        objectWriter.writeString(str);
                    }
                } else {
                    // A null string list becomes a zero count, which read decodes as null.
                    objectWriter.writeVarIntRaw(0);
                }
                objectWriter.writeOptionalBytes(payloadIq.data);
                return;
            }
            case 9: {
                super.write(dispatcher, objectWriter, obj);
                DeviceEvent deviceEvent = (DeviceEvent) obj;
                int code;
                // Maps code minus 1 to a wire value. For example, code 1 writes 0, code 3 writes 3
                // and code 4 writes 2, while code 2, 5, 6 and any other value write 1.
                switch ((deviceEvent.code - 1)) {
                    case 0:
                        code = 0;
                        break;
                    case 2:
                        code = 3;
                        break;
                    case 3:
                        code = 2;
                        break;
                    case 1:
                    case 4:
                    case 5:
                    default:
                        code = 1;
                        break;
                }
                objectWriter.writeVarIntRaw(code);
                objectWriter.writeOptionalUUID(deviceEvent.fetcher);
                objectWriter.writeOptionalString(deviceEvent.buf);
                objectWriter.writeOptionalString(deviceEvent.uri);
                // A null marker fills a fixed slot between the uri and the extras map.
                objectWriter.writeNull();
                HashMap<String, String> extras = deviceEvent.extras;
                // The map size goes out as a raw varint with no limit, followed by each key and
                // value as strings.
                objectWriter.writeVarIntRaw(extras.size());
                for (Map.Entry<String, String> entry : extras.entrySet()) {
                    objectWriter.writeString(entry.getKey());
                    objectWriter.writeString(entry.getValue());
                }
                // Brand and model come from android.os.Build on the sending device, not from
                // deviceEvent.
                objectWriter.writeString(Build.BRAND);
                objectWriter.writeString(Build.MODEL);
                objectWriter.writeString(deviceEvent.method);
                objectWriter.writeString(deviceEvent.locale);
                objectWriter.writeString("");
                HashMap<String, String> properties = deviceEvent.properties;
                objectWriter.writeVarIntRaw(properties.size());
                for (Map.Entry<String, String> entry2 : properties.entrySet()) {
                    objectWriter.writeString(entry2.getKey());
                    objectWriter.writeString(entry2.getValue());
                }
                return;
            }
            default: {
                super.write(dispatcher, objectWriter, obj);
                // The setting's value and enabled flag are written in the order the default branch
                // of read expects.
                SettingIQ settingIq = (SettingIQ) obj;
                objectWriter.writeVarIntRaw(settingIq.setting.value);
                objectWriter.writeBoolean(settingIq.setting.enabled);
                return;
            }
        }
    }

    // rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Throws the given throwable unchanged; the declared return type only lets callers write
        // "throw sneakyThrow(...)".
        throw (T) thrown;
    }
}
