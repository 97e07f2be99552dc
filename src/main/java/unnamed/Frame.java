package unnamed;

/**
 * A frame whose equality is decided by its key.
 */
public abstract class Frame extends FrameBase {
    public boolean flagB;
    public boolean flagA;
    public byte type;
    public int version = 1;
    public long timestamp;
    public byte[] payload;
    public long timeA = 0;
    public long timeB = 0;
    public long timeC = 0;
    public int size;
    public String key;

    public Frame() {
        super(0);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        } else {
            if (!(obj instanceof Frame)) {
                return false;
            } else {
                Frame other = (Frame) obj;
                // Only the key is compared. Two null keys are treated as equal.
                return java.util.Objects.equals(key, other.key);
            }
        }
    }
}
