package unnamed;

import java.util.UUID;

/**
 * The descriptor that carries an invitation to a twincode: its id, its schema and its data, with
 * the inviter's avatar once it is loaded.
 */
public class InvitationDescriptor extends Descriptor {

    public final UUID twincodeId;
    public final UUID schemaId;
    public final BinaryOrText data;
    public final boolean copyAllowed;
    public ImageSource avatar;

    public InvitationDescriptor(DescriptorId descriptorId, long createdTimestamp, DescriptorId replyTo, UUID twincodeId, UUID schemaId,
                                BinaryOrText data, boolean copyAllowed) {

        super(descriptorId, createdTimestamp, 0, null, replyTo);
        this.twincodeId = twincodeId;
        this.schemaId = schemaId;
        this.data = data;
        this.copyAllowed = copyAllowed;
    }

    @Override
    public ExportFile getType() {

        return ExportFile.INVITATION_DESCRIPTOR;
    }
}
