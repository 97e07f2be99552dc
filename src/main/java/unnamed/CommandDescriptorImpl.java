package unnamed;

/**
 * A command pushed to a peer of a conversation as a transient descriptor: it is sent once and not
 * kept, and carries the wall-clock time at which it was sent.
 */
public final class CommandDescriptorImpl extends Descriptor {

    public long requestTime;

    public CommandDescriptorImpl(DescriptorId descriptorId, long createdTimestamp) {
        super(descriptorId, createdTimestamp, 0L, null, null);
    }

    @Override
    public ExportFile getType() {
        return ExportFile.TRANSIENT_OBJECT_DESCRIPTOR;
    }
}
