package unnamed;

import java.nio.channels.WritableByteChannel;

/**
 * Every write returns this sink, so calls can be chained.
 */
public interface ByteSink2 extends ByteSink, WritableByteChannel {
    @Override
    void flush();

    ByteSink2 writeUtf8(String str);

    ByteSink2 writeByteString(ByteBlock byteString);

    ByteSink2 write(byte[] bytes);

    ByteSink2 writeByte(int i);

    ByteSink2 writeInt(int i);

    ByteSink2 writeLong(long value);

    ByteSink2 writeShort(int i);
}
