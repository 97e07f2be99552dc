package unnamed;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Key of a cached resource; equal keys must add the same bytes to a digest.
 */
public interface CacheKey {

    Charset CHARSET = Charset.forName("UTF-8");

    void updateDigest(MessageDigest messageDigest);
}
