/*
 * Holds one encoded frame's payload bytes, its timestamp and its key-frame flag in final fields.
 */
package unnamed;

public final class EncodedFrame {
    public final boolean keyFrame;
    public final int timestamp;
    public final byte[] data;

    public EncodedFrame(int timestamp, byte[] data, boolean keyFrame) {
        this.timestamp = timestamp;
        this.data = data;
        this.keyFrame = keyFrame;
    }
}
