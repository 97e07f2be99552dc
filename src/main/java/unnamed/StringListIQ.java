package unnamed;

import java.util.List;

/**
 * A list of strings, null when empty.
 */
public final class StringListIQ extends BinaryPacketIQ {

    public final List<String> values;

    public StringListIQ(BaseCodec codec, long requestId, List<String> values) {
        super(codec, requestId);
        this.values = values;
    }
}
