package unnamed;

import java.security.MessageDigest;

/**
 * A message digest kept in a pool for reuse.
 */
public final class DigestWrapper {
    public final MessageDigest messageDigest;

    public DigestWrapper(MessageDigest messageDigest) {
        this.messageDigest = messageDigest;
    }
}
