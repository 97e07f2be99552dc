package unnamed;

/**
 * A descriptor whose value belongs to a schema known only to the dispatcher: the common part, the
 * serializer found for the schema, and the value it read.
 */
public final class ExtensionDescriptor extends Descriptor {

    public final BaseCodec serializer;
    public final Object value;

    public ExtensionDescriptor(Descriptor descriptor, BaseCodec serializer, Object value) {

        super(descriptor);

        this.serializer = serializer;
        this.value = value;
    }

    @Override
    public ExportFile getType() {

        return ExportFile.DESCRIPTOR;
    }
}
