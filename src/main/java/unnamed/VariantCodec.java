/*
 * Serializer for four media record variants chosen by kind. Each write runs the parent's write and
 * then appends the variant's fields; each read builds the parent's MediaDescriptor and reads the
 * same fields back in the same order. Kind 0 is audio with a duration, 1 an image with width and
 * height, 2 a named file, and any other value a video with width, height and duration.
 */
package unnamed;

import java.util.UUID;

public final class VariantCodec extends RecordSerializer {
    public final byte kind;

    public VariantCodec(UUID id, int version, Class recordClass, byte kind) {
        // The parent always gets kind 0, and this class's own kind field picks the variant.
        super(id, version, recordClass, (byte) 0);
        this.kind = kind;
    }

    @Override
    public final void write(ActionDispatcher dispatcher, ProtocolHelper helper, Object record) throws CodecException {
        switch (this.kind) {
            case 0:
                super.write(dispatcher, helper, record);
                helper.writeVarLong(((AudioDescriptor) record).duration);
                break;
            case 1:
                super.write(dispatcher, helper, record);
                // Widths and heights are written with writeVarIntRaw and read with readVarInt; the
                // write and read orders must match exactly.
                helper.writeVarIntRaw(((ImageMedia) record).width);
                helper.writeVarIntRaw(((ImageMedia) record).height);
                break;
            case 2:
                super.write(dispatcher, helper, record);
                helper.writeString(((NamedFileDescriptor) record).name);
                break;
            default:
                super.write(dispatcher, helper, record);
                helper.writeVarIntRaw(((VideoDescriptor) record).width);
                helper.writeVarIntRaw(((VideoDescriptor) record).height);
                helper.writeVarLong(((VideoDescriptor) record).duration);
        }

    }

    @Override
    public final Object readEntry(ProtocolHelper helper, UUID id, long offset, long length) {
        switch (this.kind) {
            case 0:
                // Java evaluates arguments left to right, so the parent's fields are read first
                // and then the variant fields in argument order.
                return new AudioDescriptor((MediaDescriptor) super.readEntry(helper, id, offset, length), helper.readVarLong());
            case 1:
                return new ImageMedia((MediaDescriptor) super.readEntry(helper, id, offset, length), helper.readVarInt(), helper.readVarInt());
            case 2:
                return new NamedFileDescriptor((MediaDescriptor) super.readEntry(helper, id, offset, length), helper.readString());
            default:
                return new VideoDescriptor((MediaDescriptor) super.readEntry(helper, id, offset, length), helper.readVarInt(), helper.readVarInt(), helper.readVarLong());
        }
    }
}
