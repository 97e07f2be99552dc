package unnamed;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

import org.evroren.evroren.crypto.CryptoBox;

/**
 * Reads a backup file decrypted by its box. The file is a run of chunks, each a four-byte length
 * and that many bytes of cipher text, the n-th chunk sealed with nonce n (our own format: nothing
 * else in the tree writes one).
 */
public final class BackupInputStream extends InputStream {

    private final DataInputStream in;
    private final CryptoBox box;
    private long nonce = 0;
    private byte[] plain = new byte[0];
    private int position = 0;
    private int length = 0;

    public BackupInputStream(InputStream in, CryptoBox box) {
        this.in = new DataInputStream(in);
        this.box = box;
    }

    @Override
    public int read() throws IOException {
        byte[] one = new byte[1];
        return read(one, 0, 1) == 1 ? one[0] & 255 : -1;
    }

    @Override
    public int read(byte[] buffer, int offset, int count) throws IOException {
        if (position == length && !nextChunk()) {
            return -1;
        }
        int read = Math.min(count, length - position);
        System.arraycopy(plain, position, buffer, offset, read);
        position += read;
        return read;
    }

    /**
     * Decrypts the next chunk; false at the end of the file.
     */
    private boolean nextChunk() throws IOException {
        int size;
        try {
            size = in.readInt();
        } catch (EOFException end) {
            return false;
        }
        byte[] cipher = new byte[size];
        in.readFully(cipher);
        plain = new byte[size];
        int decoded = box.decryptAEAD(nonce++, cipher, size, plain);
        if (decoded <= 0 || decoded > size) {
            throw new IOException("decrypt failed with error " + decoded);
        }
        position = 0;
        length = decoded;
        return true;
    }

    @Override
    public void close() throws IOException {
        box.dispose();
        in.close();
    }
}
