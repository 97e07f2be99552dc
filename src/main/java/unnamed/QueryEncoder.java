package unnamed;

/**
 * Joins the key=value pairs of a query with its separator.
 */
public final class QueryEncoder {
    public final String separator;

    public QueryEncoder(String separator) {
        this.separator = separator;
    }

    /**
     * The text of a key or a value: a CharSequence as it is, anything else as its string, null as
     * "null".
     */
    public static CharSequence toText(Object value) {
        return value instanceof CharSequence ? (CharSequence) value : String.valueOf(value);
    }
}
