/*
 * Cache key made of a source key and a signature. Both feed the digest in that order, and equality
 * and hashing use both, so two keys match only when both parts match.
 */
package unnamed;

import java.security.MessageDigest;

public final class DataCacheKey implements KeyPart {

    /**
     * Both parts must be non-null, since every method dereferences them.
     */
    public final KeyPart sourceKey;
    public final KeyPart signature;

    public DataCacheKey(KeyPart sourceKey, KeyPart signature) {
        this.sourceKey = sourceKey;
        this.signature = signature;
    }

    @Override
    public final void updateDigest(MessageDigest messageDigest) {
        // Order matters: swapping the two parts changes the digest.
        sourceKey.updateDigest(messageDigest);
        signature.updateDigest(messageDigest);
    }

    @Override
    public final boolean equals(Object object) {
        if (object instanceof DataCacheKey) {
            DataCacheKey other = (DataCacheKey) object;
            return sourceKey.equals(other.sourceKey)
                    && signature.equals(other.signature);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        int result = sourceKey.hashCode();
        // Standard 31 multiplier; a sourceKey hash of 1 and a signature hash of 2 give 33.
        result = 31 * result + signature.hashCode();
        return result;
    }

    @Override
    public final String toString() {
        return "DataCacheKey{" + "sourceKey=" + sourceKey + ", signature=" + signature + '}';
    }
}
