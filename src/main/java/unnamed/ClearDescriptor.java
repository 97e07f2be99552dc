package unnamed;

/**
 * The descriptor that tells that a conversation was reset: the items before it are cleared.
 */
public class ClearDescriptor extends Descriptor {

    public ClearDescriptor(Descriptor descriptor) {

        super(descriptor);
    }

    @Override
    public ExportFile getType() {

        return ExportFile.CLEAR_DESCRIPTOR;
    }
}
