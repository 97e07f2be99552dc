/*
 * A byte sink that is also a WritableByteChannel, whose write methods each return a
 * BufferedByteSink so that calls can be chained.
 */
package unnamed;

import java.nio.channels.WritableByteChannel;

public interface BufferedByteSink extends ByteSink, WritableByteChannel {
    @Override
    void flush();

    BufferedByteSink writeUtf8(String str);

    BufferedByteSink writeByteString(ByteBlock byteString);

    BufferedByteSink write(byte[] bytes);

    BufferedByteSink writeByte(int i);

    BufferedByteSink writeInt(int i);

    BufferedByteSink writeLong(long value);

    BufferedByteSink writeShort(int i);
}
