package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;

/**
 * Codec of one wire schema: its id, version and record class. The base kind picks the fields that
 * the base writes before a subclass adds its own: 4 the request id of a BinaryPacketIQ, 5 the
 * header of an IqPacket2 (from, to, id, type), 7 a
 * NotificationContent, 8 to 12 the versions 1 to 5 of ObjectStats, 18 a TypingAction. The text
 * codecs built on an alphabet (Base64Codec) share the class.
 */
public class BaseCodec implements Serializer {

    public final UUID schemaId;
    public final int schemaVersion;
    public final Class clazz;
    public final byte baseKind;

    public final EncodingAlphabet alphabet;
    public final Character paddingChar;

    public BaseCodec(UUID schemaId, int schemaVersion, Class clazz, byte baseKind) {

        this.schemaId = schemaId;
        this.schemaVersion = schemaVersion;
        this.clazz = clazz;
        this.baseKind = baseKind;
        this.alphabet = null;
        this.paddingChar = null;
    }

    public BaseCodec(EncodingAlphabet alphabet, Character paddingChar) {

        this.schemaId = null;
        this.schemaVersion = 0;
        this.clazz = null;
        this.baseKind = 0;
        this.alphabet = alphabet;
        this.paddingChar = paddingChar;
    }

    //
    // Binary records
    //

    /**
     * Writes the schema id and version, then the record, so a reader can find the codec again.
     */
    public final void encode(ActionDispatcher dispatcher, ProtocolHelper encoder, Object object) throws CodecException {

        encoder.writeUUID(schemaId);
        encoder.writeVarIntRaw(schemaVersion);
        write(dispatcher, encoder, object);
    }

    @Override
    public Object read(ActionDispatcher dispatcher, ProtocolHelper reader) {

        try {
            switch (baseKind) {
                case 4:
                    return new BinaryPacketIQ(this, reader.readVarLong());

                case 5: {
                    String from = reader.readString();
                    String to = reader.readString();
                    String id = reader.readString();
                    return new IqPacket2(from, to, id, reader.readVarInt());
                }

                case 7: {
                    UUID sessionId = reader.readUUID();
                    UUID twincodeInboundId = reader.readUUID();
                    String priority = reader.readString();
                    String operation = reader.readString();
                    return new NotificationContent(sessionId, twincodeInboundId, priority, operation);
                }

                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                    return readStats(reader, baseKind - 7);

                case 18:
                    return new TypingAction(reader.readVarInt());

                default:
                    throw new CodecException("No layout for " + clazz + " version " + schemaVersion);
            }
        } catch (Throwable thrown) {
            throw BaseCodec.<RuntimeException>sneakyThrow(thrown);
        }
    }

    public void write(ActionDispatcher dispatcher, ProtocolHelper writer, Object object) throws CodecException {

        switch (baseKind) {
            case 4:
                writer.writeVarLong(((BinaryPacketIQ) object).requestId);
                return;

            case 5: {
                IqPacket2 iq = (IqPacket2) object;
                writer.writeString(iq.from);
                writer.writeString(iq.to);
                writer.writeString(iq.id);
                writer.writeVarIntRaw(iq.type);
                return;
            }

            case 7: {
                NotificationContent content = (NotificationContent) object;
                writer.writeUUID(content.sessionId);
                writer.writeUUID(content.twincodeInboundId);
                writer.writeString(content.priority);
                writer.writeString(content.operation);
                return;
            }

            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
                writeStats(writer, (ObjectStats) object, baseKind - 7);
                return;

            case 18:
                writer.writeVarIntRaw(((TypingAction) object).action);
                return;

            default:
                throw new UnsupportedTypeException("No layout for " + object);
        }
    }

    /**
     * Same as read; the name that the descriptor codecs override.
     */
    public Object deserialize(ActionDispatcher dispatcher, ProtocolHelper reader) {

        return read(dispatcher, reader);
    }

    /**
     * Same as write; the name that the descriptor codecs override.
     */
    public void serialize(ActionDispatcher dispatcher, ProtocolHelper writer, Object object) throws CodecException {

        write(dispatcher, writer, object);
    }

    /**
     * Same as read; the name that the IQ factories override to wrap the packet read.
     */
    public Object wrap(ActionDispatcher dispatcher, ProtocolHelper reader) {

        return read(dispatcher, reader);
    }

    /**
     * An attribute list as ProtocolHelper.writeList writes it; null when it was empty.
     */
    public static ArrayList readList(ProtocolHelper reader) {

        return reader.readAttributeList(0);
    }

    /**
     * Version 1 holds the counts, 2 adds the snapshot counts, 3 the running sum and product, 4 the
     * initial value and 5 the time of the last update. A reader fills what an older version lacks
     * with the values of a new owner.
     */
    private static ObjectStats readStats(ProtocolHelper reader, int version) {

        long ownerId = reader.readVarLong();
        int size = StatType.values().length;
        long[] counts = new long[size];
        long[] lastCounts = new long[size];
        int count = reader.readSize(size);
        for (int i = 0; i < count; i++) {
            counts[i] = reader.readVarLong();
        }
        if (version >= 2) {
            count = reader.readSize(size);
            for (int i = 0; i < count; i++) {
                lastCounts[i] = reader.readVarLong();
            }
        }
        double valueSum = 0.0;
        double valueProduct = 1.0;
        if (version >= 3) {
            valueSum = reader.readDouble();
            valueProduct = reader.readDouble();
        }
        double initialValue = version >= 4 ? reader.readDouble() : 0.0;
        long lastUpdateTime = version >= 5 ? reader.readVarLong() : 0L;
        return new ObjectStats(ownerId, initialValue, valueProduct, valueSum, counts, lastCounts, lastUpdateTime);
    }

    private static void writeStats(ProtocolHelper writer, ObjectStats stats, int version) throws CodecException {

        synchronized (stats) {
            writer.writeVarLong(stats.ownerId);
            int size = StatType.values().length;
            writer.writeLength(size, size);
            for (int i = 0; i < size; i++) {
                writer.writeVarLong(stats.counts[i]);
            }
            if (version >= 2) {
                writer.writeLength(size, size);
                for (int i = 0; i < size; i++) {
                    writer.writeVarLong(stats.lastCounts[i]);
                }
            }
            if (version >= 3) {
                writer.writeDouble(stats.valueSum);
                writer.writeDouble(stats.valueProduct);
            }
            if (version >= 4) {
                writer.writeDouble(stats.initialValue);
            }
            if (version >= 5) {
                writer.writeVarLong(stats.lastUpdateTime);
            }
        }
    }

    //
    // Text codecs
    //

    /**
     * Decodes chars into out and returns the number of bytes written.
     */
    public int decode(byte[] out, CharSequence chars) throws CodecException {

        throw new CodecException("Not a text codec");
    }

    /**
     * Appends the encoded form of len bytes of data from off.
     */
    public void encode(StringBuilder target, byte[] data, int off, int len) throws IOException {

        throw new IOException("Not a text codec");
    }

    /**
     * The input less its trailing padding characters.
     */
    public CharSequence trimTrailingPadding(CharSequence chars) {

        if (paddingChar == null) {
            return chars;
        }
        char padding = paddingChar;
        int end = chars.length() - 1;
        while (end >= 0 && chars.charAt(end) == padding) {
            end--;
        }
        return chars.subSequence(0, end + 1);
    }

    /**
     * Encodes the last len bytes, fewer than a full group, and pads the group when the codec pads.
     */
    public void encodeChunk(StringBuilder target, byte[] data, int off, int len) {

        char[] chars = alphabet.chars;
        int bitsPerChar = Integer.numberOfTrailingZeros(chars.length);
        int mask = chars.length - 1;
        long bits = 0;
        for (int i = 0; i < len; i++) {
            bits = (bits << 8) | (data[off + i] & 255);
        }
        int bitCount = len * 8;
        int written = 0;
        int shift = bitCount;
        while (shift > 0) {
            int index;
            if (shift >= bitsPerChar) {
                index = (int) (bits >>> (shift - bitsPerChar)) & mask;
            } else {
                index = (int) (bits << (bitsPerChar - shift)) & mask;
            }
            target.append(chars[index]);
            written++;
            shift -= bitsPerChar;
        }
        if (paddingChar != null) {
            while (written < alphabet.charsPerChunk) {
                target.append(paddingChar.charValue());
                written++;
            }
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
