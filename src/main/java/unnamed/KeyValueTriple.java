/*
 * Holds one key and the two values that collided on it, and builds the exception reporting the
 * clash.
 */
package unnamed;

public final class KeyValueTriple {
    public final Object key;
    public final Object first;
    public final Object second;

    public KeyValueTriple(Object key, Object first, Object second) {
        this.key = key;
        this.first = first;
        this.second = second;
    }

    /**
     * Key a with values 1 and 2 gives "Multiple entries with same key: a=1 and a=2"; null parts
     * print as null. The exception is returned, not thrown.
     */
    public final IllegalArgumentException duplicateKeyException() {
        StringBuilder builder = new StringBuilder();
        Object key = this.key;
        Object first = this.first;
        StringBuilder message = builder.append("Multiple entries with same key: ").append(String.valueOf(key))
                .append("=").append(first).append(" and ").append(key).append("=");
        Object second = this.second;
        return new IllegalArgumentException(message.append(second).toString());
    }
}
