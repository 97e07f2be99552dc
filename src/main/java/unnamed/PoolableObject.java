package unnamed;

/**
 * An object that a pool hands out and takes back; its verifier tells whether it is in the pool.
 */
public interface PoolableObject {

    StateVerifier getStateVerifier();

    /**
     * Whether the object is released to its pool, set by the pool on acquire and release.
     */
    final class StateVerifier {
        public volatile boolean isReleased;

        public void throwIfReleased() {
            if (isReleased) {
                throw new IllegalStateException("Already released");
            }
        }
    }
}
