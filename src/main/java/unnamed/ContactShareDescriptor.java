package unnamed;

import java.util.UUID;

/**
 * A contact shared in the conversation: the twincode of that contact, the contact once it is known
 * here, and the state of the share (the operation that answered it: 2 accepted, 4 declined).
 */
public class ContactShareDescriptor extends ShareDescriptor {

    public final UUID contactTwincodeId;
    public Contact sharedContact;
    public int state;

    public ContactShareDescriptor(DescriptorId descriptorId, long createdTimestamp, long expireTimeout, UUID sendTo, UUID schemaId, int count, boolean active, BinaryOrText extra, UUID contactTwincodeId) {

        super(descriptorId, createdTimestamp, expireTimeout, sendTo, schemaId, count, active, extra);

        this.contactTwincodeId = contactTwincodeId;
    }

    @Override
    public ExportFile getType() {

        return ExportFile.CONTACT_SHARE_DESCRIPTOR;
    }
}
