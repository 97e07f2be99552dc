/*
 * Converts one kind of protocol record to and from a ProtocolHelper stream, and the kind is chosen
 * by the typeCode fixed at construction. read and write both switch on that code. read pulls
 * primitive fields in a fixed order and builds the record object. write first calls the base
 * class's write and then appends the same record's fields. The stream carries no field names, so
 * for any code handled on both sides, the order of writes here must match the order of reads. For
 * several codes read throws CodecException, so those records are only ever produced by write.
 * writeTag encodes the nullable connection references that appear inside error details.
 */
package unnamed;

import android.util.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * A final BaseCodec whose instances each cover exactly one record layout, selected by typeCode
 * rather than by subclass.
 */
public final class ValueCodec extends BaseCodec {

    /**
     * Selects the branch taken in both read and write. In read, any value other than 0 to 28
     * reaches the default UuidEvent2 branch. In write, 28 and any value other than 0 to 27 or 29
     * write only the base portion.
     */
    public final byte typeCode;

    /**
     * Every instance passes the same byte 4 to the base constructor whatever its typeCode. The
     * record-specific layout is kept separately in typeCode.
     */
    public ValueCodec(UUID schemaId, int schemaVersion, Class<?> clazz, byte typeCode) {
        super(schemaId, schemaVersion, clazz, (byte)4);
        this.typeCode = typeCode;
    }

    /**
     * Writes a nullable connection reference. It writes either the null marker, or an int 1 as a
     * presence prefix followed by the id UUID and the int flags. A reader must check the prefix
     * before expecting the id and flags.
     */
    public static void writeTag(ProtocolHelper protocolHelper, Connection2 tag) throws CodecException {
        if (tag == null) {
            protocolHelper.writeNull();
        } else {
            protocolHelper.writeInt(1);
            protocolHelper.writeUUID(tag.id);
            protocolHelper.writeInt(tag.flags);
        }
    }

    /**
     * Each decoding branch begins by reading a long request id and then reads that record's fields
     * in write order. Any throwable, checked CodecException included, leaves through
     * rethrowUnchecked unchanged, so the method signature declares none.
     */
    @Override
    public final Object read(ActionDispatcher dispatcher, ProtocolHelper protocolHelper) {

        try {
            switch (this.typeCode) {
                case 0: {
                    long requestId = protocolHelper.readLong();
                    BinaryPacketIQ binaryPacketIQ = new BinaryPacketIQ(this, requestId);
                    // Java evaluates arguments left to right. The first byte buffer read is
                    // therefore the signing key and the second the encryption key, followed by the
                    // enabled flag, which matches write case 0.
                    return new SecuredRecord(this, binaryPacketIQ, protocolHelper.readByteBuffer().array(), protocolHelper.readByteBuffer().array(), protocolHelper.readBoolean());
                }
                case 1: {
                    long requestId = protocolHelper.readLong();
                    UUID invocationId = protocolHelper.readUUID();
                    // fromCode turns the wire int back into an ErrorCode; it is the counterpart of
                    // ErrorCode.toCode used by write case 1.
                    ErrorCode code = ErrorCode.fromCode(protocolHelper.readInt());
                    return new AcknowledgeInvocationIQ(this, requestId, invocationId, code);
                }
                case 2: {
                    long requestId = protocolHelper.readLong();
                    // Only the UUID and the long sequence come from the stream. The first
                    // DescriptorId component is always 0L here, because write case 2 emits only
                    // twincodeId and sequenceId.
                    DescriptorId descriptorId = new DescriptorId(0L, protocolHelper.readUUID(), protocolHelper.readLong());
                    // reverseConvertFlag undoes the CommonUtils.convertFlag that write case 2
                    // applies to timeToLive.
                    int count = CommonUtils.reverseConvertFlag(protocolHelper.readInt());
                    boolean active = protocolHelper.readBoolean();
                    UUID schemaId = protocolHelper.readOptionalUUID();
                    String raw = protocolHelper.readOptionalString();
                    // The optional string may be absent. write case 2 writes absent when the
                    // signature is null and toText() otherwise, and fromString rebuilds the value
                    // from that text.
                    BinaryOrText extra = BinaryOrText.fromString(raw);
                    return new TwincodeInvitation(this, requestId, descriptorId, count, active, schemaId, extra);
                }
                case 3: {
                    // Codes 3, 4 and 5 have writers below but cannot be decoded here; reading them
                    // always fails with CodecException.
                    throw new CodecException();
                }
                case 4: {
                    throw new CodecException();
                }
                case 5: {
                    throw new CodecException();
                }
                case 6: {
                    long requestId = protocolHelper.readLong();
                    BinaryPacketIQ binaryPacketIQ = new BinaryPacketIQ(this, requestId);
                    ErrorCode code = ErrorCode.fromCode(protocolHelper.readInt());
                    return new TypedRecord(this, binaryPacketIQ, code);
                }
                case 7: {
                    long requestId = protocolHelper.readLong();
                    int kindCode = protocolHelper.readInt();
                    int kind;
                    // Wire values 0 to 5 become kinds 1 to 6 by adding one; for example, a wire 2
                    // yields kind 3. Any other wire value aborts decoding instead of defaulting.
                    switch (kindCode) {
                        case 0: {
                            kind = 1;
                            break;
                        }
                        case 1: {
                            kind = 2;
                            break;
                        }
                        case 2: {
                            kind = 3;
                            break;
                        }
                        case 3: {
                            kind = 4;
                            break;
                        }
                        case 4: {
                            kind = 5;
                            break;
                        }
                        case 5: {
                            kind = 6;
                            break;
                        }
                        default: {
                            throw new CodecException("");
                        }
                    }
                    // The two ints after the kind are pop and then total, the same order write
                    // case 7 uses.
                    int pop = protocolHelper.readInt();
                    int total = protocolHelper.readInt();
                    return new CountRecord(this, requestId, kind, pop, total);
                }
                case 8: {
                    long requestId = protocolHelper.readLong();
                    // The field order is error code, time, peer count, invocation id and storage
                    // id, which mirrors write case 8.
                    ErrorCode code = ErrorCode.fromCode(protocolHelper.readInt());
                    long time = protocolHelper.readLong();
                    int peerCount = protocolHelper.readInt();
                    long invocationId = protocolHelper.readLong();
                    long storageId = protocolHelper.readLong();
                    return new WindowRecord(this, requestId, code, time, peerCount, invocationId, storageId);
                }
                case 9: {
                    throw new CodecException();
                }
                case 10: {
                    throw new CodecException();
                }
                case 11: {
                    long requestId = protocolHelper.readLong();
                    UUID uuid = protocolHelper.readUUID();
                    return new UuidEvent(this, requestId, uuid);
                }
                case 12: {
                    throw new CodecException();
                }
                case 13: {
                    long requestId = protocolHelper.readLong();
                    UUID uuid = protocolHelper.readUUID();
                    UUID uuid1 = protocolHelper.readUUID();
                    int count = protocolHelper.readInt();
                    // The associations list sits between the int count and the optional message.
                    // write case 13 produces it with writeList on the same helper.
                    List associations = readList(protocolHelper);
                    String message = protocolHelper.readOptionalString();
                    return new ConversationEvent2(this, requestId, uuid, uuid1, count, associations, message);
                }
                case 14: {
                    long requestId = protocolHelper.readLong();
                    // The iv is always present. Salt and data are each preceded by an int flag,
                    // and only the value 1 makes the buffer follow. With flags 0 then 1, salt
                    // stays null and data is read. The final buffer is the tag.
                    byte[] iv = protocolHelper.readByteBuffer().array();
                    byte[] salt = null;
                    if (protocolHelper.readInt() == 1) {
                        salt = protocolHelper.readByteBuffer().array();
                    }
                    byte[] data = null;
                    if (protocolHelper.readInt() == 1) {
                        data = protocolHelper.readByteBuffer().array();
                    }
                    return new BlobRecord(this, requestId, iv, salt, data, protocolHelper.readByteBuffer().array());
                }
                case 15: {
                    long requestId = protocolHelper.readLong();
                    UUID uuid = protocolHelper.readUUID();
                    int period = protocolHelper.readInt();
                    String key = protocolHelper.readOptionalString();
                    // The key is optional on the wire, so it may come back null; write case 15
                    // emits publicKey with writeOptionalString.
                    return new TwincodeKeyIQ(this, requestId, uuid, period, key);
                }
                case 16: {
                    long requestId = protocolHelper.readLong();
                    // The order is sequence int, outbound UUID, inbound UUID, then the content
                    // bytes, which mirrors write case 16.
                    int sequence = protocolHelper.readInt();
                    UUID outTwincodeId = protocolHelper.readUUID();
                    UUID inTwincodeId = protocolHelper.readUUID();
                    byte[] bytes = protocolHelper.readByteBuffer().array();
                    return new IdentityPacket(this, requestId, sequence, outTwincodeId, inTwincodeId, bytes);
                }
                case 17: {
                    throw new CodecException();
                }
                case 18: {
                    throw new CodecException();
                }
                case 19: {
                    long requestId = protocolHelper.readLong();
                    UUID uuid = protocolHelper.readUUID();
                    return new UuidRecord(this, requestId, uuid);
                }
                case 20: {
                    throw new CodecException();
                }
                case 21: {
                    long requestId = protocolHelper.readLong();
                    UUID uuid = protocolHelper.readUUID();
                    return new UuidHolder(this, requestId, uuid);
                }
                case 22: {
                    long requestId = protocolHelper.readLong();
                    // Unlike the optional strings elsewhere, target is read with readString, so
                    // the stream must hold a present string here.
                    String target = protocolHelper.readString();
                    UUID peer = protocolHelper.readUUID();
                    // This constructor takes the request id before the codec, unlike the other
                    // record constructors in this method.
                    return new TargetedEvent(requestId, this, target, peer);
                }
                case 23: {
                    long requestId = protocolHelper.readLong();
                    BinaryPacketIQ binaryPacketIQ = new BinaryPacketIQ(this, requestId);
                    int kindCode = protocolHelper.readInt();
                    int kind;
                    // Wire values 2 to 7 keep their value. Every other value, including 0 and 1,
                    // becomes kind 1; for example, a wire 9 decodes as kind 1. Unknown input is
                    // therefore tolerated here, whereas case 7 rejects it.
                    switch (kindCode) {
                        case 2: {
                            kind = 2;
                            break;
                        }
                        case 3: {
                            kind = 3;
                            break;
                        }
                        case 4: {
                            kind = 4;
                            break;
                        }
                        case 5: {
                            kind = 5;
                            break;
                        }
                        case 6: {
                            kind = 6;
                            break;
                        }
                        case 7: {
                            kind = 7;
                            break;
                        }
                        default: {
                            kind = 1;
                            break;
                        }
                    }
                    return new SegmentNode(this, binaryPacketIQ, kind);
                }
                case 24: {
                    throw new CodecException();
                }
                case 25: {
                    throw new CodecException();
                }
                case 26: {
                    long requestId = protocolHelper.readLong();
                    UUID twincodeId = protocolHelper.readUUID();
                    int versionCode = protocolHelper.readInt();
                    int avatarId;
                    // The wire values map as 0 to 2, 1 to 1 and 2 to 3. Anything else throws
                    // CodecException with the message Invalid image kind.
                    switch (versionCode) {
                        case 0: {
                            avatarId = 2;
                            break;
                        }
                        case 1: {
                            avatarId = 1;
                            break;
                        }
                        case 2: {
                            avatarId = 3;
                            break;
                        }
                        default: {
                            throw new CodecException("Invalid image kind");
                        }
                    }
                    return new PeerTwincodeEvent(this, requestId, twincodeId, avatarId);
                }
                case 27: {
                    long requestId = protocolHelper.readLong();
                    BinaryPacketIQ binaryPacketIQ = new BinaryPacketIQ(this, requestId);
                    // The code is read with readString, the same call write case 27 pairs with
                    // writeString.
                    String code = protocolHelper.readString();
                    return new CodedRuntimeException(this, requestId, code);
                }
                case 28: {
                    throw new CodecException();
                }
                // Every code not listed, including 29, is decoded as a request id plus one UUID.
                // This is the layout write case 29 emits after the base portion.
                default: {
                    long requestId = protocolHelper.readLong();
                    UUID uuid = protocolHelper.readUUID();
                    return new UuidEvent2(this, requestId, uuid);
                }
            }
        } catch (Throwable e) {
            // The throw keyword lets the compiler treat this path as terminating, though
            // rethrowUnchecked never actually returns.
            throw rethrowUnchecked(e);
        }
    }

    /**
     * T is inferred as RuntimeException at the call site, so the compiler does not require checked
     * exceptions to be declared. Because generic casts are erased, the original throwable
     * propagates with its real type and stack.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable toThrow) throws T {
        throw (T)toThrow; // rely on vacuous cast
    }

    /**
     * Every branch calls super.write first, so the base portion always precedes the record fields.
     * The value is then cast to the record class tied to typeCode, and a value of another class
     * fails with ClassCastException.
     */
    @Override
    public void write(ActionDispatcher dispatcher, ProtocolHelper protocolHelper, Object value) throws CodecException {

        switch (this.typeCode) {
            case 0: {
                super.write(dispatcher, protocolHelper, value);
                SecuredRecord securedRecord = (SecuredRecord)value;
                // The three-argument writeBytes is given offset 0 and the array's own length, so
                // each key is written whole. The keys are followed by the enabled flag.
                protocolHelper.writeBytes(0, securedRecord.signingKey.length, securedRecord.signingKey);
                protocolHelper.writeBytes(0, securedRecord.encryptionKey.length, securedRecord.encryptionKey);
                protocolHelper.writeBoolean(securedRecord.enabled);
                break;
            }
            case 1: {
                super.write(dispatcher, protocolHelper, value);
                AcknowledgeInvocationIQ acknowledgeInvocationIQ = (AcknowledgeInvocationIQ)value;
                protocolHelper.writeUUID(acknowledgeInvocationIQ.invocationId);
                // ErrorCode.toCode is the inverse of the fromCode call in read case 1.
                protocolHelper.writeInt(ErrorCode.toCode(acknowledgeInvocationIQ.errorCode));
                break;
            }
            case 2: {
                super.write(dispatcher, protocolHelper, value);
                TwincodeInvitation twincodeInvitation = (TwincodeInvitation)value;
                DescriptorId descriptorId = twincodeInvitation.twincodeId;
                protocolHelper.writeUUID(descriptorId.twincodeId);
                protocolHelper.writeLong(descriptorId.sequenceId);
                // convertFlag is undone by reverseConvertFlag in read case 2.
                protocolHelper.writeInt(CommonUtils.convertFlag(twincodeInvitation.timeToLive));
                protocolHelper.writeBoolean(twincodeInvitation.publicKey);
                protocolHelper.writeOptionalUUID(twincodeInvitation.schemaId);
                BinaryOrText extra = twincodeInvitation.signature;
                // A null signature is written as an absent optional string rather than as empty
                // text.
                protocolHelper.writeOptionalString(extra != null ? extra.toText() : null);
                break;
            }
            case 3: {
                super.write(dispatcher, protocolHelper, value);
                // The error event layout is id, version triple, source code, timestamp, then the
                // details section and finally the error section.
                CodedErrorEvent errorEvent2 = (CodedErrorEvent)value;
                UUID id = errorEvent2.id;
                Throwable error = errorEvent2.error;
                protocolHelper.writeUUID(id);

                SemanticVersion type = errorEvent2.type;
                protocolHelper.writeInt(type.major);
                protocolHelper.writeInt(type.minor);
                protocolHelper.writeInt(type.patch);
                protocolHelper.writeInt(errorEvent2.source.getCode());
                protocolHelper.writeLong(errorEvent2.timestamp);
                ValueEncoder2 details = errorEvent2.details;
                // The details section is a count followed by one entry per item. Each entry is an
                // int tag, then a payload that depends on the value type. The tag's low bits give
                // the value type, 1 to 9. Its higher bits give a multiple of 256 taken from a
                // Category, but only when the item is wrapped in a Pair.
                if (details != null) {
                    ArrayList<Object> items = details.items;
                    protocolHelper.writeInt(items.size());
                    for (Object detail : items) {
                        // kind resets to 0 for each item, so a category applies only to the Pair
                        // it came from.
                        int kind = 0;
                        // For a Pair, the first element only supplies the category bits, and the
                        // second element becomes the value encoded below. A first element that is
                        // not a Category, or a Category ordinal above 10, leaves kind at 0.
                        if (detail instanceof Pair) {
                            Pair p = (Pair)detail;
                            if (p.first instanceof Category) {
                                // The mapping follows the ordinal in steps of 256, except that
                                // ordinal 5 gives 3072 and ordinal 9 gives 3840. For example, a
                                // Pair of Category ordinal 2 and a Long is tagged 768 | 2 = 770,
                                // followed by the long.
                                switch (((Category)p.first).ordinal()) {
                                    case 0:
                                        kind = 256;
                                        break;

                                    case 1:
                                        kind = 512;
                                        break;

                                    case 2:
                                        kind = 768;
                                        break;

                                    case 3:
                                        kind = 1024;
                                        break;

                                    case 4:
                                        kind = 1280;
                                        break;

                                    case 5:
                                        kind = 3072;
                                        break;

                                    case 6:
                                        kind = 1536;
                                        break;

                                    case 7:
                                        kind = 1792;
                                        break;

                                    case 8:
                                        kind = 2048;
                                        break;

                                    case 9:
                                        kind = 3840;
                                        break;

                                    case 10:
                                        kind = 4096;
                                        break;
                                }
                            }
                            detail = p.second;
                        }
                        // The instanceof tests run in order, and the first match decides the
                        // encoding. ErrorCode is tested before the general Enum branch, so it gets
                        // its own layout instead of a plain ordinal.
                        if (detail instanceof Integer) {
                            protocolHelper.writeInt(kind | 1);
                            protocolHelper.writeInt(((Integer)detail).intValue());
                        } else if (detail instanceof Long) {
                            protocolHelper.writeInt(kind | 2);
                            protocolHelper.writeLong(((Long)detail).longValue());
                        } else if (detail instanceof UUID) {
                            protocolHelper.writeInt(kind | 3);
                            protocolHelper.writeUUID((UUID)detail);
                        } else if (detail instanceof Class) {
                            protocolHelper.writeInt(kind | 4);
                            protocolHelper.writeString(((Class)detail).getName());
                        } else if (detail instanceof Connection2) {
                            // The tag carries type 5, and writeTag then adds its own presence
                            // prefix before the id and flags.
                            protocolHelper.writeInt(kind | 5);
                            writeTag(protocolHelper, (Connection2)detail);
                        } else if (detail instanceof TwincodeInbound) {
                            protocolHelper.writeInt(kind | 6);
                            TwincodeInbound twincodeInbound = (TwincodeInbound)detail;
                            // The presence int 1 and the two UUIDs give the same shape that
                            // ContactEntry uses for its inbound twincode.
                            protocolHelper.writeInt(1);
                            protocolHelper.writeUUID(twincodeInbound.twincodeId);
                            protocolHelper.writeUUID(twincodeInbound.factoryId);
                        } else if (detail instanceof DescriptorInfo) {
                            DescriptorInfo descriptorInfo = (DescriptorInfo)detail;
                            protocolHelper.writeInt(kind | 7);
                            protocolHelper.writeUUID(descriptorInfo.uuid);
                        } else if (detail instanceof ContactEntry) {
                            // A contact is written as presence 1 and its twincode id, then the
                            // inbound twincode as either null or 1 plus two UUIDs, then two
                            // writeTag references, each of which may be null.
                            protocolHelper.writeInt(kind | 8);
                            ContactEntry contactEntry = (ContactEntry)detail;
                            protocolHelper.writeInt(1);
                            protocolHelper.writeUUID(contactEntry.getTwincodeId());
                            TwincodeInbound twincodeInbound = contactEntry.getTwincodeInbound();
                            if (twincodeInbound == null) {
                                protocolHelper.writeNull();
                            } else {
                                protocolHelper.writeInt(1);
                                protocolHelper.writeUUID(twincodeInbound.twincodeId);
                                protocolHelper.writeUUID(twincodeInbound.factoryId);
                            }
                            writeTag(protocolHelper, contactEntry.getTwincode());
                            writeTag(protocolHelper, contactEntry.getPeerConnection());
                        } else if (detail instanceof SemanticVersion) {
                            SemanticVersion version = (SemanticVersion)detail;
                            protocolHelper.writeInt(kind | 9);
                            protocolHelper.writeInt(version.major);
                            protocolHelper.writeInt(version.minor);
                            protocolHelper.writeInt(version.patch);
                        } else if (detail instanceof ErrorCode) {
                            // The ErrorCode tag is the constant 2314, written without OR-ing in
                            // kind, so any category from an enclosing Pair is not written. The
                            // code value and the enum ordinal both follow.
                            protocolHelper.writeInt(2314);
                            ErrorCode code = (ErrorCode)detail;
                            protocolHelper.writeInt(ErrorCode.toCode(code));
                            protocolHelper.writeInt(code.ordinal());
                        } else if (detail instanceof Enum) {
                            // Other enums share type 1 with Integer, so the stream carries only
                            // the ordinal as an int and not which enum it belongs to.
                            protocolHelper.writeInt(kind | 1);
                            protocolHelper.writeInt(((Enum)detail).ordinal());
                        } else {
                            // A null item, a Pair with a null second element, or any type not
                            // tested above writes only the tag, with type bits 0 and no payload.
                            protocolHelper.writeInt(kind);
                        }
                    }
                } else {
                    // A null details holder is written as count 0, which cannot be told apart from
                    // an empty list.
                    protocolHelper.writeInt(0);
                }
                // The error section begins with 0 when there is no error. Otherwise it begins with
                // 1 for a fatal error, or with 2 followed by the exception class name. Both of the
                // latter cases then write a frame count and the frames.
                if (error != null) {
                    if (errorEvent2.fatal) {
                        protocolHelper.writeInt(1);
                    } else {
                        protocolHelper.writeInt(2);
                        protocolHelper.writeString(error.getClass().getName());
                    }
                    StackTraceElement[] trace = error.getStackTrace();
                    int len = trace.length;
                    // At most 32 frames are written, taken from the top of the stack; for example,
                    // a 50-frame trace writes a count of 32 and frames 0 to 31.
                    if (len > 32) {
                        len = 32;
                    }
                    protocolHelper.writeInt(len);
                    for (int i = 0; i < len; i++) {
                        StackTraceElement element = trace[i];
                        // Optional strings are used because StackTraceElement may report null for
                        // these names. The line number is written as is, and it can be negative
                        // when unknown or native.
                        protocolHelper.writeOptionalString(element.getClassName());
                        protocolHelper.writeOptionalString(element.getFileName());
                        protocolHelper.writeOptionalString(element.getMethodName());
                        protocolHelper.writeInt(element.getLineNumber());
                    }
                } else {
                    protocolHelper.writeInt(0);
                }
                break;
            }
            case 4: {
                super.write(dispatcher, protocolHelper, value);
                SchemaRecord schemaRecord = (SchemaRecord)value;
                // The fields are id, peer id and four descriptive strings, then a constant version
                // string, then the language. Last comes the key, whose length argument is fixed at
                // 32 rather than taken from key.length.
                protocolHelper.writeUUID(schemaRecord.id);
                protocolHelper.writeUUID(schemaRecord.peerId);
                protocolHelper.writeString(schemaRecord.name);
                protocolHelper.writeString(schemaRecord.model);
                protocolHelper.writeString(schemaRecord.manufacturer);
                protocolHelper.writeString(schemaRecord.systemVersion);
                protocolHelper.writeString("2.18.3");
                protocolHelper.writeString(schemaRecord.language);
                protocolHelper.writeBytes(0, 32, schemaRecord.key);
                break;
            }
            case 5: {
                super.write(dispatcher, protocolHelper, value);
                ContentEnvelope contentEnvelope = (ContentEnvelope)value;
                protocolHelper.writeString(contentEnvelope.subjectId);
                protocolHelper.writeString(contentEnvelope.contentId);
                protocolHelper.writeBytes(0, contentEnvelope.key.length, contentEnvelope.key);
                protocolHelper.writeBytes(0, contentEnvelope.payload.length, contentEnvelope.payload);
                // A constant int 0 is written between the payload and the flags.
                protocolHelper.writeInt(0);
                protocolHelper.writeInt(contentEnvelope.flags);
                protocolHelper.writeLong(contentEnvelope.createdTime);
                protocolHelper.writeLong(contentEnvelope.expireTime);
                protocolHelper.writeInt(contentEnvelope.version);
                break;
            }
            case 6: {
                super.write(dispatcher, protocolHelper, value);
                // After the base portion, only the error code is written.
                protocolHelper.writeInt(ErrorCode.toCode(((TypedRecord)value).errorCode));
                break;
            }
            case 7: {
                super.write(dispatcher, protocolHelper, value);
                CountRecord countRecord = (CountRecord)value;
                // The DrawableUtils.indexOf result is written as the wire value itself, unlike
                // read case 7, which adds one to the wire value to get the kind. The two ints that
                // follow are pop and total.
                int indexFast = DrawableUtils.indexOf(countRecord.kind);
                switch (indexFast) {
                    case 0:
                        protocolHelper.writeInt(0);
                        break;
                    case 1:
                        protocolHelper.writeInt(1);
                        break;
                    case 2:
                        protocolHelper.writeInt(2);
                        break;
                    case 3:
                        protocolHelper.writeInt(3);
                        break;
                    case 5:
                        protocolHelper.writeInt(5);
                        break;
                    case 4:
                        protocolHelper.writeInt(4);
                        break;
                }
                protocolHelper.writeInt(countRecord.pop);
                protocolHelper.writeInt(countRecord.total);
                break;
            }
            case 8: {
                super.write(dispatcher, protocolHelper, value);
                WindowRecord windowRecord = (WindowRecord)value;
                protocolHelper.writeInt(ErrorCode.toCode(windowRecord.errorCode));
                protocolHelper.writeLong(windowRecord.time);
                protocolHelper.writeInt(windowRecord.peerCount);
                protocolHelper.writeLong(windowRecord.invocationId);
                protocolHelper.writeLong(windowRecord.storageId);
                break;
            }
            case 9: {
                super.write(dispatcher, protocolHelper, value);
                ClassNameRecord classNameRecord = (ClassNameRecord)value;
                // getClass() throws NullPointerException for a null value, though only after
                // super.write has already run.
                classNameRecord.getClass();
                // The int written is the index computed for the literal 4, not a value taken from
                // the record. It is followed by the label and an empty string.
                protocolHelper.writeInt(DrawableUtils.indexOf(4));
                protocolHelper.writeString(classNameRecord.label);
                protocolHelper.writeString("");
                break;
            }
            case 10: {
                super.write(dispatcher, protocolHelper, value);
                value.getClass();
                throw new ClassCastException();
            }
            case 11: {
                super.write(dispatcher, protocolHelper, value);
                protocolHelper.writeUUID(((UuidEvent)value).uuid);
                break;
            }
            case 12: {
                super.write(dispatcher, protocolHelper, value);
                // The layout is the same prefix as case 4 up to the language, then the region and
                // an empty optional string; this layout has no key bytes.
                ExtendedSchemaRecord extendedSchemaRecord = (ExtendedSchemaRecord)value;
                protocolHelper.writeUUID(extendedSchemaRecord.id);
                protocolHelper.writeUUID(extendedSchemaRecord.peerId);
                protocolHelper.writeString(extendedSchemaRecord.name);
                protocolHelper.writeString(extendedSchemaRecord.model);
                protocolHelper.writeString(extendedSchemaRecord.manufacturer);
                protocolHelper.writeString(extendedSchemaRecord.systemVersion);
                protocolHelper.writeString("2.18.3");
                protocolHelper.writeString(extendedSchemaRecord.language);
                protocolHelper.writeString(extendedSchemaRecord.region);
                protocolHelper.writeOptionalString("");
                break;
            }
            case 13: {
                super.write(dispatcher, protocolHelper, value);
                ConversationEvent2 conversationEvent2 = (ConversationEvent2)value;
                protocolHelper.writeUUID(conversationEvent2.twinId);
                protocolHelper.writeUUID(conversationEvent2.peerId);
                protocolHelper.writeInt(conversationEvent2.eventType);
                // writeList pairs with readList in read case 13, between the event type and the
                // optional text.
                protocolHelper.writeList(conversationEvent2.parts);
                protocolHelper.writeOptionalString(conversationEvent2.text);
                break;
            }
            case 14: {
                super.write(dispatcher, protocolHelper, value);
                BlobRecord blobRecord = (BlobRecord)value;
                byte[] iv = blobRecord.iv;
                byte[] data = blobRecord.data;
                // The iv uses the one-argument writeBytes. Salt and data each get a presence int
                // of 1 or 0, and read only treats exactly 1 as present. The tag bytes come last,
                // as the final buffer read.
                protocolHelper.writeBytes(iv);
                if (blobRecord.salt != null) {
                    protocolHelper.writeInt(1);
                    protocolHelper.writeBytes(0, blobRecord.salt.length, blobRecord.salt);
                } else {
                    protocolHelper.writeInt(0);
                }
                if (data != null) {
                    protocolHelper.writeInt(1);
                    protocolHelper.writeBytes(0, data.length, data);
                } else {
                    protocolHelper.writeInt(0);
                }
                protocolHelper.writeBytes(blobRecord.tag);
                break;
            }
            case 15: {
                super.write(dispatcher, protocolHelper, value);
                TwincodeKeyIQ twincodeKeyIQ = (TwincodeKeyIQ)value;
                protocolHelper.writeUUID(twincodeKeyIQ.twincodeId);
                protocolHelper.writeInt(twincodeKeyIQ.validityPeriod);
                // publicKey may be null because it is written as an optional string.
                protocolHelper.writeOptionalString(twincodeKeyIQ.publicKey);
                break;
            }
            case 16: {
                super.write(dispatcher, protocolHelper, value);
                IdentityPacket identityPacket = (IdentityPacket)value;
                protocolHelper.writeInt(identityPacket.sequence);
                protocolHelper.writeUUID(identityPacket.outboundTwincodeId);
                protocolHelper.writeUUID(identityPacket.inboundTwincodeId);
                protocolHelper.writeBytes(0, identityPacket.content.length, identityPacket.content);
                break;
            }
            case 17: {
                super.write(dispatcher, protocolHelper, value);
                EventChunk eventChunk = (EventChunk)value;
                eventChunk.getClass();
                // Only the sizes of the children and segments lists are written, not their
                // contents. They are framed by a leading constant 1, two trailing zero ints and
                // the optional session id.
                protocolHelper.writeInt(1);
                protocolHelper.writeInt(eventChunk.children.size());
                protocolHelper.writeInt(eventChunk.segments.size());
                protocolHelper.writeInt(0);
                protocolHelper.writeInt(0);
                protocolHelper.writeOptionalUUID(eventChunk.sessionId);
                break;
            }
            case 18: {
                super.write(dispatcher, protocolHelper, value);
                PairRecord pairRecord = (PairRecord)value;
                protocolHelper.writeString(pairRecord.name);
                protocolHelper.writeString(pairRecord.value);
                break;
            }
            case 19: {
                super.write(dispatcher, protocolHelper, value);
                protocolHelper.writeUUID(((UuidRecord)value).id);
                break;
            }
            case 20: {
                super.write(dispatcher, protocolHelper, value);
                UuidHolderAlt uuidHolder = (UuidHolderAlt)value;
                protocolHelper.writeUUID(uuidHolder.id);
                // A constant int 0 follows the id in this layout.
                protocolHelper.writeInt(0);
                break;
            }
            case 21: {
                super.write(dispatcher, protocolHelper, value);
                protocolHelper.writeUUID(((UuidHolder)value).id);
                break;
            }
            case 22: {
                super.write(dispatcher, protocolHelper, value);
                TargetedEvent targetedEvent = (TargetedEvent)value;
                protocolHelper.writeString(targetedEvent.recipient);
                protocolHelper.writeUUID(targetedEvent.peerId);
                break;
            }
            case 23: {
                super.write(dispatcher, protocolHelper, value);
                SegmentNode segmentNode = (SegmentNode)value;
                // The index n is written as n + 1 for indexes 1 to 6. Index 0 and any unmatched
                // index write 1. read case 23 keeps wire values 2 to 7 and turns everything else
                // into kind 1.
                int indexFast = DrawableUtils.indexOf(segmentNode.kind);
                switch (indexFast) {
                    case 0:
                    default:
                        protocolHelper.writeInt(1);
                        break;
                    case 1:
                        protocolHelper.writeInt(2);
                        break;
                    case 2:
                        protocolHelper.writeInt(3);
                        break;
                    case 3:
                        protocolHelper.writeInt(4);
                        break;
                    case 4:
                        protocolHelper.writeInt(5);
                        break;
                    case 5:
                        protocolHelper.writeInt(6);
                        break;
                    case 6:
                        protocolHelper.writeInt(7);
                        break;
                }
                break;
            }
            case 24: {
                super.write(dispatcher, protocolHelper, value);
                QuadRecord quadRecord = (QuadRecord)value;
                protocolHelper.writeString(quadRecord.title);
                protocolHelper.writeString(quadRecord.subtitle);
                protocolHelper.writeString(quadRecord.label);
                protocolHelper.writeString(quadRecord.detail);
                break;
            }
            case 25: {
                super.write(dispatcher, protocolHelper, value);
                BinaryEvent binaryEvent = (BinaryEvent)value;
                protocolHelper.writeUUID(binaryEvent.uuid);
                // As in case 4, the length argument is fixed at 32 rather than taken from the
                // payload array.
                protocolHelper.writeBytes(0, 32, binaryEvent.payload);
                break;
            }
            case 26: {
                super.write(dispatcher, protocolHelper, value);
                PeerTwincodeEvent peerTwincodeEvent = (PeerTwincodeEvent)value;
                protocolHelper.writeUUID(peerTwincodeEvent.twincodeId);
                // Index 1 writes 0, index 0 writes 1 and index 2 writes 2. read case 26 maps wire
                // 0, 1 and 2 to 2, 1 and 3 respectively.
                int indexFast = DrawableUtils.indexOf(peerTwincodeEvent.value);
                switch (indexFast) {
                    case 1:
                        protocolHelper.writeInt(0);
                        break;
                    case 0:
                        protocolHelper.writeInt(1);
                        break;

                    case 2:
                        protocolHelper.writeInt(2);
                        break;
                }
                break;
            }
            case 27: {
                super.write(dispatcher, protocolHelper, value);
                // The code is written with writeString, which read case 27 pairs with readString.
                protocolHelper.writeString(((CodedRuntimeException)value).code);
                break;
            }
            case 29: {
                super.write(dispatcher, protocolHelper, value);
                // read handles this layout in its default branch, as a request id plus one UUID.
                protocolHelper.writeUUID(((UuidEvent2)value).uuid);
                break;
            }
            default: {
                // Code 28 and any unlisted code write only the base portion, with no
                // record-specific fields.
                super.write(dispatcher, protocolHelper, value);
                break;
            }
        }
    }
}
