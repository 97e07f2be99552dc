package unnamed;

import java.io.InputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;

/**
 * A stream that decrypts what it reads from the stream under it with its cipher.
 */
public final class DecryptInputStream extends CipherInputStream {

    public DecryptInputStream(InputStream in, Cipher cipher) {
        super(in, cipher);
    }
}
