package unnamed;

import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * The annotations (forward, like, save, poll...) put on a descriptor, by the twincode that put them.
 */
public final class AnnotationsIQ extends BinaryPacketIQ {

    public final DescriptorId descriptorId;
    public final int mode;
    public final HashMap<UUID, List<AnnotationEntry>> annotations;

    public AnnotationsIQ(BaseCodec codec, long requestId, DescriptorId descriptorId, int mode, HashMap<UUID, List<AnnotationEntry>> annotations) {
        super(codec, requestId);
        this.descriptorId = descriptorId;
        this.mode = mode;
        this.annotations = annotations;
    }
}
