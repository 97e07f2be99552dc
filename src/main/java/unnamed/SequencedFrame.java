/*
 * A Frame with a sequence number, count and second payload. Two frames are equal when they have
 * exactly the same class, pass Frame's equality and share a sequence; the hash combines name and
 * sequence, and the string form is the name.
 */
package unnamed;

import java.util.Objects;

public final class SequencedFrame extends Frame {
    public long sequence;
    public int count;
    public byte[] payload2;

    @Override
    public final boolean equals(Object obj) {

        if (this == obj) {
            return true;
        }
        // The exact class test means a subclass instance never equals a SequencedFrame.
        if (obj != null && SequencedFrame.class == obj.getClass()) {
            if (!super.equals(obj)) {
                return false;
            }
            SequencedFrame f3 = (SequencedFrame) obj;
            // count and payload2 play no part in equality.
            return sequence == f3.sequence;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return Objects.hash(name, sequence);
    }

    @Override
    public final String toString() {
        return name;
    }
}
