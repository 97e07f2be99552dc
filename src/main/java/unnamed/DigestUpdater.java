/*
 * Feeds a byte value, with its source object, into a MessageDigest.
 */
package unnamed;

import java.security.MessageDigest;

public interface DigestUpdater {

    void update(byte[] value, Object source, MessageDigest digest);
}
