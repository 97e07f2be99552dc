package unnamed;

import java.util.UUID;

/** A descriptor that carries a content: its text, sent to one peer (or to all when none is named). */
public class ContentDescriptor extends Descriptor {

    public final String content;
    /** The content as the receiver reads it; the text unless a richer value was decoded from it. */
    public Object payload;

    public ContentDescriptor(DescriptorId descriptorId, long createdTimestamp, String content, UUID sendTo) {

        super(descriptorId, createdTimestamp, 0L, sendTo, null);
        this.content = content;
        this.payload = content;
    }

    @Override
    public ExportFile getType() {

        return ExportFile.OBJECT_DESCRIPTOR;
    }
}
