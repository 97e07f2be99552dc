/*
 * Writes and reads media descriptors as the shared base fields, handled by the parent serializer,
 * followed by the fields of one variant. deserialize reads in exactly the order serialize writes,
 * so both switches must change together to keep the format readable.
 */
package unnamed;

import java.util.UUID;

/**
 * One class covers four descriptor variants chosen by variant: 0, 1, 2, and anything else as the
 * video form. The base is always given kind 2, whatever variant is.
 */
public final class VariantSerializer extends TypedObjectSerializer {

    /**
     * Chooses the branch in both switches; it holds the kind passed to the constructor.
     */
    public final byte variant;

    public VariantSerializer(UUID schemaId, int schemaVersion, Class<?> schemaClass, byte kind) {

        super(schemaId, schemaVersion, schemaClass, (byte) 2);

        variant = kind;
    }

    @Override
    public final Object deserialize(ActionDispatcher dispatcher, ProtocolHelper helper) {
        switch (variant) {
            case 0: {
                MediaDescriptor descriptor = (MediaDescriptor) super.deserialize(dispatcher, helper);
                // The audio form adds a single duration after the base fields.
                long duration = helper.readLong();
                return new AudioDescriptor(descriptor, duration);
            }
            case 1: {
                MediaDescriptor descriptor = (MediaDescriptor) super.deserialize(dispatcher, helper);
                // Width comes before height, here and in serialize.
                int width = helper.readVarInt();
                int height = helper.readVarInt();
                return new ImageMedia(descriptor, width, height);
            }
            case 2: {
                MediaDescriptor descriptor = (MediaDescriptor) super.deserialize(dispatcher, helper);
                String name = helper.readString();
                return new NamedFileDescriptor(descriptor, name);
            }
            default: {
                MediaDescriptor descriptor = (MediaDescriptor) super.deserialize(dispatcher, helper);
                int width = helper.readVarInt();
                int height = helper.readVarInt();
                // The video form reads width, height, then duration, matching the default branch
                // of serialize.
                long duration = helper.readLong();
                return new VideoDescriptor(descriptor, width, height, duration);
            }
        }
    }

    @Override
    public final void serialize(ActionDispatcher dispatcher, ProtocolHelper helper, Object object) throws CodecException {
        // The object must be of the variant's class. Each cast happens after the base write, so a
        // wrong type throws only once the base fields are already written.
        switch (variant) {
            case 0: {
                super.serialize(dispatcher, helper, object);
                helper.writeVarLong(((AudioDescriptor) object).duration);
                break;
            }
            case 1: {
                super.serialize(dispatcher, helper, object);
                ImageMedia imageDescriptor = (ImageMedia) object;
                helper.writeVarIntRaw(imageDescriptor.width);
                helper.writeVarIntRaw(imageDescriptor.height);
                break;
            }
            case 2: {
                super.serialize(dispatcher, helper, object);
                helper.writeString(((NamedFileDescriptor) object).name);
                break;
            }
            default: {
                super.serialize(dispatcher, helper, object);
                VideoDescriptor videoDescriptor = (VideoDescriptor) object;
                helper.writeVarIntRaw(videoDescriptor.width);
                helper.writeVarIntRaw(videoDescriptor.height);
                helper.writeVarLong(videoDescriptor.duration);
                break;
            }
        }
    }
}
