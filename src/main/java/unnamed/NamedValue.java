package unnamed;

/**
 * Adds nothing; it passes the name and value through to AttributeNameValue.
 */
public final class NamedValue extends AttributeNameValue {
    public NamedValue(String s, Object obj) {
        super(s, obj);
    }
}
