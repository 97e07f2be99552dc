package unnamed;

import java.util.List;

/**
 * A name and the records listed under it.
 */
public final class NamedArrayRecord extends BinaryPacketIQ {

    public final String name;
    public final List children;

    public NamedArrayRecord(BaseCodec codec, BinaryPacketIQ packet, String name, List children) {
        super(codec, packet);
        this.name = name;
        this.children = children;
    }
}
