package unnamed;

/**
 * Builds messages from parts, the way compiled string concatenation does.
 */
public final class StringConcat {

    private StringConcat() {
    }

    /**
     * A builder that holds the prefix, the value and the suffix: ("size=", " offset=", 4) gives
     * "size=4 offset=", ready for the next value.
     */
    public static StringBuilder builderOf(String prefix, String suffix, long value) {
        return new StringBuilder(prefix).append(value).append(suffix);
    }

    public static String concat(String... parts) {
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }
}
