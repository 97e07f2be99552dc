package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

/** A shared contact waiting for the peer's answer: the twincode's schema, how many times it may be used, whether it is active, and its extra data. */
public class ShareDescriptor extends Descriptor {

    public UUID schemaId;
    public int count;
    public boolean active;
    public BinaryOrText extra;

    public ShareDescriptor(DescriptorId descriptorId, long createdTimestamp, long expireTimeout, UUID sendTo, UUID schemaId, int count, boolean active, BinaryOrText extra) {

        super(descriptorId, createdTimestamp, expireTimeout, sendTo, null);

        this.schemaId = schemaId;
        this.count = count;
        this.active = active;
        this.extra = extra;
    }

    /**
     * Writes the shared data next to the conversation's other files (conversations/<twincode>/<sequence>);
     * false when it could not be written.
     */
    public boolean writeTo(File filesDir, byte[] data) {

        File directory = new File(new File(filesDir, "conversations"), descriptorId.twincodeId.toString());
        if (!directory.exists() && !directory.mkdirs()) {
            return false;
        }
        try (FileOutputStream output = new FileOutputStream(new File(directory, String.valueOf(descriptorId.sequence)))) {
            output.write(data);
            return true;
        } catch (IOException exception) {
            return false;
        }
    }

    @Override
    public ExportFile getType() {

        return ExportFile.TWINCODE_DESCRIPTOR;
    }
}
