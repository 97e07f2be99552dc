package unnamed;

import java.util.Arrays;

/**
 * A set of JSON member names that a parser selects among: the index of a name in the set is what
 * the parser switches on. Also the result of a repository load: f the error code, g the object.
 */
public final class k21 {
    public final String[] names;
    public final Object f;
    public final Object g;

    private k21(String[] names) {
        this.names = names;
        this.f = null;
        this.g = null;
    }

    public k21(ErrorCode errorCode, Object value) {
        this.names = null;
        this.f = errorCode;
        this.g = value;
    }

    /**
     * A load that failed with this error code.
     */
    public static k21 u(ErrorCode errorCode) {
        return new k21(errorCode, null);
    }

    /**
     * The set of these names, in this order.
     */
    public static k21 K(String... names) {
        return new k21(names.clone());
    }

    /**
     * The index of a name in the set, or -1 when the set doesn't hold it.
     */
    public int indexOf(String name) {
        for (int i = 0; i < names.length; i++) {
            if (names[i].equals(name)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public String toString() {
        return Arrays.toString(names);
    }
}
