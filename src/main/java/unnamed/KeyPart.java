package unnamed;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/** A part of an image cache key: it adds its bytes to the digest that names a cached file. */
public interface KeyPart {

    Charset CHARSET = Charset.forName("UTF-8");

    void updateDigest(MessageDigest messageDigest);
}
