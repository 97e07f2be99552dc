package unnamed;

import java.util.List;

/**
 * The base of small keyed helpers: argument checks, the marker that stands for null in lock-free
 * links, and the operations that an animated transition or a certificate chain cleaner provides
 * (a helper that is neither refuses them).
 */
public abstract class DataKey {
    /** Stored where null can't be, and read back as null. */
    public static final Object NULL_MARKER = new Object();

    public static void checkArgument(boolean condition, String message, Object... arguments) {
        if (!condition) {
            throw new IllegalArgumentException(arguments.length == 0 ? message : String.format(message, arguments));
        }
    }

    public static <T> T checkNotNull(T reference, String message) {
        if (reference == null) {
            throw new NullPointerException(message);
        }
        return reference;
    }

    public boolean canReverse() {
        return false;
    }

    public void reverse() {
        throw new UnsupportedOperationException("not a reversible transition");
    }

    public void start() {
        throw new UnsupportedOperationException("not a transition");
    }

    public void cancel() {
        throw new UnsupportedOperationException("not a transition");
    }

    /**
     * The certificate chain that the trust checks accept for a host, leaf first.
     */
    public List checkServerTrustedChain(String hostname, List chain) throws javax.net.ssl.SSLPeerUnverifiedException {
        throw new UnsupportedOperationException("not a certificate chain cleaner");
    }

    /**
     * The value of the key, chosen among the sources that may give it.
     */
    public Object resolve(Object key, List sources) {
        throw new UnsupportedOperationException("not a value resolver");
    }
}
